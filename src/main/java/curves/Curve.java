/*
 * Defines a value that varies over time, with methods for position as a scalar or a vector,
 * velocity, and the curve's breakpoints. create picks the implementation: a single time point
 * always gives a ConstantCurve, type 2 gives a constant, type 0 a LinearCurve, and every other
 * type a SplineCurve.
 */
package curves;

public abstract class Curve
{
  public static Curve create(int curveType, final double[] time, final double[][] y)
  {
    // One sample cannot be interpolated, so any requested type becomes constant.
    if (time.length == 1) {
      curveType = 2;
    }
    switch (curveType)
    {
    default: 
      return new SplineCurve(time, y);
    case 2: 
      return new ConstantCurve(time[0], y[0]);
    case 0: 
      return new LinearCurve(time, y);
    }
  }
  
  public abstract double getPos(double time);
  
  public abstract void getPosArray(double time, double[] result);
  
  public abstract void getPosFloatArray(double time, float[] result);
  
  public abstract void getVelocityArray(double time, double[] result);
  
  public abstract double[] getTimePoints();
  
  /**
   * Returns the same values at every time, with zero velocity. The time field is used only to
   * report a breakpoint.
   */
  public static final class ConstantCurve
    extends Curve
  {
    public final double time;
    public final double[] values;
    
    public ConstantCurve(double time, double[] values)
    {
      this.time = time;
      this.values = values;
    }
    
    @Override
    public final double getPos(double time)
    {
      // The first component serves as the scalar position.
      return this.values[0];
    }
    
    @Override
    public final void getPosArray(double time, double[] result)
    {
      double[] source = this.values;
      // result must hold at least values.length entries.
      System.arraycopy(source, 0, result, 0, source.length);
    }
    
    @Override
    public final void getPosFloatArray(double time, float[] result)
    {
      for (int i = 0; i < this.values.length; i++) {
        result[i] = ((float)this.values[i]);
      }
    }
    
    @Override
    public final void getVelocityArray(double time, double[] result)
    {
      for (int i = 0; i < this.values.length; i++) {
        result[i] = 0.0D;
      }
    }
    
    @Override
    public final double[] getTimePoints()
    {
      // A new one-element array is built on each call.
      return new double[] { this.time };
    }
  }
}
