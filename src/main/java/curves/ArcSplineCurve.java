/*
 * Interpolates a two-dimensional path over time, where each span between consecutive time points
 * is either a straight line or a quarter-ellipse arc traversed at constant speed. The constructor
 * builds one ArcSegment per span and picks each span's shape from arcModes. Queries find the first
 * segment whose end time is at or after the requested time and evaluate it there. Times before the
 * first breakpoint or after the last are extended along the boundary segment's velocity. An arc
 * segment keeps an angle set by prepare(time), which arcX, arcY, derivX and derivY then read, so
 * prepare must come first.
 */
package curves;

import java.util.Arrays;

public final class ArcSplineCurve
  extends Curve
{
  /**
   * This is the caller's timePoints array itself, also returned by getTimePoints. Segment i spans
   * breakpoints[i] to breakpoints[i + 1].
   */
  public final double[] breakpoints;
  public final ArcSegment[] segments;
  
  /**
   * Needs at least two time points, since zero segments make every query fail at segments[0].
   * Curve.create routes a single point to ConstantCurve. arcModes needs one entry per segment, and
   * points needs one {x, y} pair per time point.
   */
  public ArcSplineCurve(int[] arcModes, double[] timePoints, double[][] points)
  {
    this.breakpoints = timePoints;
    this.segments = new ArcSegment[timePoints.length - 1];
    int mode = 1;
    int type = 1;
    for (int i = 0; i < this.segments.length; i++)
    {
      // Mode 3 flips the remembered arc orientation, 2 and 1 set it, and 0 makes this span linear
      // without changing it. Any other code reuses the previous type. For modes {3, 3, 0, 3} the
      // types are 2, 1, 3, 2.
      if (arcModes[i] == 3)
      {
        if (mode == 1) {
          mode = 2;
        } else {
          mode = 1;
        }
        type = mode;
      }
      else if (arcModes[i] == 2)
      {
        mode = 2;
        type = 2;
      }
      else if (arcModes[i] == 1)
      {
        mode = 1;
        type = 1;
      }
      else if (arcModes[i] == 0)
      {
        type = 3;
      }
      this.segments[i] = new ArcSegment(type, timePoints[i], timePoints[i + 1], points[i][0], points[i][1], points[i + 1][0], points[i + 1][1]);
    }
  }
  
  @Override
  public final double getPos(double time)
  {
    // Returns only the x coordinate. Before the start, dt is negative, so the position is pushed
    // back along the first segment's starting velocity.
    ArcSegment first = this.segments[0];
    double start = first.startTime;
    if (time < start) {
      double dt = time - start;
      if (first.isLinear)
      {
        return first.linearX(start) + dt * this.segments[0].offsetX;
      }
      first.prepare(start);
      return this.segments[0].arcX() + dt * this.segments[0].derivX();
    }
    if (time > this.segments[this.segments.length - 1].endTime)
    {
      ArcSegment last = this.segments[this.segments.length - 1];
      double end = last.endTime;
      if (last.isLinear)
      {
        return last.linearX(end) + (time - end) * last.offsetX;
      }
      last.prepare(end);
      return last.arcX() + (time - end) * last.derivX();
    }
    // A time exactly on a breakpoint is evaluated by the earlier segment, because the test is <=
    // endTime.
    for (int i = 0; i < this.segments.length; i++)
    {
      ArcSegment segment = this.segments[i];
      if (time <= segment.endTime)
      {
        if (segment.isLinear) {
          return segment.linearX(time);
        }
        segment.prepare(time);
        return segment.arcX();
      }
    }
    // Reached when time is NaN, since every comparison above is then false.
    return Double.NaN;
  }
  
  @Override
  public final void getPosArray(double time, double[] result)
  {
    ArcSegment first = this.segments[0];
    double start = first.startTime;
    if (time < start) {
      double dt = time - start;
      if (first.isLinear)
      {
        result[0] = (first.linearX(start) + first.offsetX * dt);
        double y = first.linearY(start);
        result[1] = (y + this.segments[0].offsetY * dt);
      }
      else
      {
        first.prepare(start);
        result[0] = (this.segments[0].arcX() + this.segments[0].derivX() * dt);
        result[1] = (this.segments[0].arcY() + this.segments[0].derivY() * dt);
      }
      return;
    }
    if (time > this.segments[this.segments.length - 1].endTime)
    {
      double end = this.segments[this.segments.length - 1].endTime;
      double dt = time - end;
      ArcSegment last = this.segments[this.segments.length - 1];
      if (last.isLinear)
      {
        result[0] = (last.linearX(end) + last.offsetX * dt);
        result[1] = (last.linearY(end) + last.offsetY * dt);
      }
      else
      {
        // prepare clamps to the segment's end angle, so passing a time past the end gives the same
        // point and tangent as passing end.
        last.prepare(time);
        result[0] = (last.arcX() + last.derivX() * dt);
        result[1] = (last.arcY() + last.derivY() * dt);
      }
      return;
    }
    for (int i = 0; i < this.segments.length; i++)
    {
      ArcSegment segment = this.segments[i];
      if (time <= segment.endTime)
      {
        if (segment.isLinear)
        {
          result[0] = segment.linearX(time);
          result[1] = segment.linearY(time);
        }
        else
        {
          segment.prepare(time);
          result[0] = segment.arcX();
          result[1] = segment.arcY();
        }
        return;
      }
    }
  }
  
  @Override
  public final void getPosFloatArray(double time, float[] result)
  {
    ArcSegment first = this.segments[0];
    double start = first.startTime;
    if (time < start) {
      double dt = time - start;
      if (first.isLinear)
      {
        result[0] = ((float)(first.linearX(start) + first.offsetX * dt));
        double y = first.linearY(start);
        result[1] = ((float)(y + this.segments[0].offsetY * dt));
      }
      else
      {
        first.prepare(start);
        result[0] = ((float)(this.segments[0].arcX() + this.segments[0].derivX() * dt));
        result[1] = ((float)(this.segments[0].arcY() + this.segments[0].derivY() * dt));
      }
      return;
    }
    if (time > this.segments[this.segments.length - 1].endTime)
    {
      double end = this.segments[this.segments.length - 1].endTime;
      double dt = time - end;
      ArcSegment last = this.segments[this.segments.length - 1];
      if (last.isLinear)
      {
        result[0] = ((float)(last.linearX(end) + last.offsetX * dt));
        result[1] = ((float)(last.linearY(end) + last.offsetY * dt));
      }
      else
      {
        last.prepare(time);
        result[0] = ((float)last.arcX());
        result[1] = ((float)last.arcY());
      }
      return;
    }
    for (int i = 0; i < this.segments.length; i++)
    {
      ArcSegment segment = this.segments[i];
      if (time <= segment.endTime)
      {
        if (segment.isLinear)
        {
          result[0] = ((float)segment.linearX(time));
          result[1] = ((float)segment.linearY(time));
        }
        else
        {
          segment.prepare(time);
          result[0] = ((float)segment.arcX());
          result[1] = ((float)segment.arcY());
        }
        return;
      }
    }
  }
  
  @Override
  public final void getVelocityArray(double time, double[] result)
  {
    if (time < this.segments[0].startTime)
    {
      time = this.segments[0].startTime;
    }
    else if (time > this.segments[this.segments.length - 1].endTime)
    {
      time = this.segments[this.segments.length - 1].endTime;
    }
    for (int i = 0; i < this.segments.length; i++)
    {
      ArcSegment segment = this.segments[i];
      if (time <= segment.endTime)
      {
        if (segment.isLinear)
        {
          // For linear segments offsetX and offsetY hold the constant velocity, not a position.
          result[0] = segment.offsetX;
          result[1] = segment.offsetY;
        }
        else
        {
          segment.prepare(time);
          result[0] = segment.derivX();
          result[1] = segment.derivY();
        }
        return;
      }
    }
  }
  
  @Override
  public final double[] getTimePoints()
  {
    return this.breakpoints;
  }
  
  /**
   * One span of the curve. For an arc, offsetX and offsetY are the ellipse's corner point, value1
   * and value2 are its signed axes, value and cos are the sine and cosine of the current angle,
   * and lengthScale is the constant speed. For a line, offsetX and offsetY are the velocity.
   */
  public static final class ArcSegment
  {
    /**
     * Scratch table shared by every segment. Each arc constructor overwrites and normalizes it
     * before building its own lookupTable.
     */
    public static final double[] arcLengths;
    public final double endTime;
    public double endX;
    public double endY;
    public boolean isLinear;
    public final boolean isReversed;
    public double[] lookupTable;
    public final double lengthScale;
    public final double offsetX;
    public final double offsetY;
    public final double startTime;
    public final double invDuration;
    public double startX;
    public double startY;
    public double totalArcLength;
    public double value1;
    public double value2;
    public double value;
    public double cos;
    
    static
    {
      // 91 samples, one per degree from 0 to 90 inclusive, because angle i is i * 90 / 90 degrees.
      arcLengths = new double[91];
    }
    
    public ArcSegment(int type, double startTime, double endTime, double x1, double y1, double x2, double y2)
    {
      // Type 1 runs the arc reversed, type 3 is a straight line, and any other type is a forward
      // arc.
      boolean reversed = false;
      this.isLinear = false;
      if (type == 1) {
        reversed = true;
      }
      this.isReversed = reversed;
      this.startTime = startTime;
      this.endTime = endTime;
      // Equal start and end times make this infinite.
      this.invDuration = 1.0D / (endTime - startTime);
      if (3 == type) {
        this.isLinear = true;
      }
      double dx = x2 - x1;
      double dy = y2 - y1;
      // An arc needs both extents to be at least 0.001. Otherwise the span becomes a straight line
      // even when an arc was requested.
      if (!this.isLinear && !(Math.abs(dx) < 0.001D) && !(Math.abs(dy) < 0.001D))
      {
        this.lookupTable = new double[101];
        // Forward: x = x1 + dx·sin a, y = y2 − dy·cos a. For (0,0)→(4,2) the corner is (0,2),
        // angle 0 gives (0,0) and angle π/2 gives (4,2). Reversed: x = x2 − dx·sin a, y = y1 +
        // dy·cos a, with the angle running from π/2 down to 0.
        this.value1 = (this.isReversed ? -1 : 1) * dx;
        this.value2 = dy * (this.isReversed ? 1 : -1);
        this.offsetX = this.isReversed ? x2 : x1;
        this.offsetY = this.isReversed ? y1 : y2;
        double arcDy = y1 - y2;
        double total = 0.0D;
        double prevX = 0.0D;
        double prevY = 0.0D;
        // cumulative length of a quarter ellipse sampled at 91 angles
        for (int i = 0; i < arcLengths.length; i++)
        {
          double angle = Math.toRadians(i * 90.0D / (arcLengths.length - 1));
          double px = Math.sin(angle) * dx;
          // Only the magnitude matters here, since the points are used only for distances.
          double py = Math.cos(angle) * arcDy;
          if (i > 0)
          {
            total += Math.hypot(px - prevX, py - prevY);
            // Entry 0 is never written; it stays 0, and dividing by total keeps it 0.
            arcLengths[i] = total;
          }
          prevY = py;
          prevX = px;
        }
        this.totalArcLength = total;
        for (int i = 0; i < arcLengths.length; i++) {
          arcLengths[i] /= total;
        }
        // maps evenly spaced arc length fractions back to angle fractions
        for (int i = 0; i < this.lookupTable.length; i++)
        {
          double position = (double) i / (this.lookupTable.length - 1);
          // The normalized cumulative lengths are sorted, and entry 90 is exactly 1 because
          // total/total is 1. For position 0.5, with entries 44 and 45 at 0.49 and 0.51, the
          // search returns −46, lower is 44, and the table value is 44.5/90.
          int index = Arrays.binarySearch(arcLengths, position);
          if (index >= 0)
          {
            this.lookupTable[i] = ((double) index / (arcLengths.length - 1));
          }
          else if (index == -1)
          {
            // This would mean position lies below arcLengths[0], which is 0.
            this.lookupTable[i] = 0.0D;
          }
          else
          {
            int lower = -index - 2;
            double lowerLength = arcLengths[lower];
            this.lookupTable[i] = ((lower + (position - lowerLength) / (arcLengths[(lower + 1)] - lowerLength)) / (arcLengths.length - 1));
          }
        }
        // Arc length per unit time, which derivX and derivY use as the speed.
        this.lengthScale = (this.totalArcLength * this.invDuration);
      }
      else
      {
        // Also reached by type 3, where isLinear is already true.
        this.isLinear = true;
        this.startX = x1;
        this.endX = x2;
        this.startY = y1;
        this.endY = y2;
        this.totalArcLength = Math.hypot(dy, dx);
        this.lengthScale = (this.totalArcLength * this.invDuration);
        this.offsetX = (dx / (endTime - startTime));
        this.offsetY = (dy / (endTime - startTime));
      }
    }
    
    public final double arcX()
    {
      return this.offsetX + this.value1 * this.value;
    }
    
    public final double arcY()
    {
      return this.offsetY + this.value2 * this.cos;
    }
    
    public final double derivX()
    {
      // Tangent of the ellipse with respect to angle: d(value1·sin a) = value1·cos a, d(value2·cos
      // a) = −value2·sin a. It is rescaled so its length equals lengthScale.
      double vx = this.value1 * this.cos;
      double vy = -(this.value2 * this.value);
      double scale = this.lengthScale / Math.hypot(vx, vy);
      // On a reversed arc the angle decreases as time increases, so the time derivative has the
      // opposite sign.
      if (this.isReversed) {
        vx = -vx;
      }
      return vx * scale;
    }
    
    public final double derivY()
    {
      double vx = this.value1 * this.cos;
      double vy = -(this.value2 * this.value);
      double scale = this.lengthScale / Math.hypot(vx, vy);
      if (this.isReversed) {
        vy = -vy;
      }
      return vy * scale;
    }
    
    public final double linearX(double time)
    {
      // t runs from 0 to 1 inside the segment. The extrapolation paths pass startTime or endTime
      // here, then add velocity times dt.
      double t = (time - this.startTime) * this.invDuration;
      double d = this.startX;
      return (this.endX - this.startX) * t + d;
    }
    
    public final double linearY(double time)
    {
      double t = (time - this.startTime) * this.invDuration;
      double d = this.startY;
      return (this.endY - this.startY) * t + d;
    }
    
    public final void prepare(double time)
    {
      // On a reversed arc, elapsed is measured back from the end, so the start time maps to the
      // full quarter turn.
      double elapsed;
      if (this.isReversed) {
        elapsed = this.endTime - time;
      } else {
        elapsed = time - this.startTime;
      }
      double fraction = elapsed * this.invDuration;
      double angle;
      // Clamping to [0, 1] keeps i + 1 within the 101-entry table. It also holds the angle at an
      // end for times outside the segment.
      if (fraction <= 0.0D)
      {
        angle = 0.0D;
      }
      else if (fraction >= 1.0D)
      {
        angle = 1.0D;
      }
      else
      {
        // For fraction 0.255, scaled is 25.5, so the result lies halfway between table[25] and
        // table[26]. lookupTable exists only for arcs, so callers must check isLinear first.
        double scaled = fraction * (this.lookupTable.length - 1);
        int i = (int)scaled;
        double[] table = this.lookupTable;
        scaled -= i;
        angle = (table[(i + 1)] - table[i]) * scaled + table[i];
      }
      angle *= Math.PI / 2;
      this.value = Math.sin(angle);
      this.cos = Math.cos(angle);
    }
  }
}
