/*
 * Holds a kind and two untyped values and serves three callbacks: window insets, listener events
 * and track evaluation for a renderer group. The insets path treats the values as a callback and
 * an InitialPadding. The invoke path switches on kind. The track path treats them as parameters
 * and per-group mixed-support flags. Each path casts the values to the types it expects, so an
 * instance must be built with values that match the callback it is registered for.
 */
package app.listeners2;

import android.graphics.Point;
import android.view.View;

import app.download.InitialPadding;
import app.listeners2.l0_2;

/**
 * Kind is used only by invoke; the insets and track callbacks depend on the types of first and
 * second.
 */
public final class MultiAction implements h6.l_2.a_2, e6.f_2.g_2.a_2, o0.s_2 {
   public final Object first;
   public final int kind;
   public final Object second;

   public MultiAction(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   /**
    * The insets are passed to the callback together with the padding captured at setup and then
    * returned unchanged, so views further down still receive them.
    */
   @Override // o0.s_2
   public final o0.o0_2 a(View view, o0.o0_2 insets) {
      sb.q_2 callback = (sb.q_2) this.first;
      InitialPadding initialPadding = (InitialPadding) this.second;
      tb.j_2.f(callback, "$f");
      tb.j_2.f(initialPadding, "$initialPadding");
      tb.j_2.f(view, "v");
      callback.f(view, insets, initialPadding);
      return insets;
   }

   @Override // h6.l_2.a_2
   public final void invoke(Object obj) {
      // Kind 0 needs a state and a selections object in first and second; kinds 1, 2 and 3 and
      // every other value ignore them and call one analytics method each.
      switch (this.kind) {
      case 0:
         l0_2 state = (l0_2) this.first;
         e6.k_2 selections = (e6.k_2) this.second;
         ((com.google.android.exoplayer2.v_2.c_2) obj).s0(state.h, selections);
         return;
      case 1:
         ((n4.b_2) obj).v0();
         return;
      case 2:
         ((n4.b_2) obj).R();
         return;
      case 3:
         ((n4.b_2) obj).i0();
         return;
      default:
         ((n4.b_2) obj).N();
         return;
      }
   }

   /**
    * First finds a pixel budget from the viewport, then creates one evaluation object per track
    * with a flag for whether the track fits inside that budget.
    */
   @Override // e6.f_2.g_2.a_2
   public final o8.o0_2 b(int groupIndex, m5.v_2 group, int[] supports) {
      e6.f_2.c_2 parameters = (e6.f_2.c_2) this.first;
      int[] mixedSupports = (int[]) this.second;
      o8.n0_2<Integer> ordering = e6.f_2.d;
      int mixedSupport = mixedSupports[groupIndex];
      int viewportWidth = parameters.r;
      int viewportHeight;
      int maxPixels;
      // The viewport limit applies only when both width and height are set; otherwise every track
      // counts as within it.
      if (viewportWidth != Integer.MAX_VALUE && (viewportHeight = parameters.s) != Integer.MAX_VALUE) {
         maxPixels = Integer.MAX_VALUE;
         for (int index = 0; index < group.c; index++) {
            com.google.android.exoplayer2.m_2 format = group.l[index];
            int width = format.z;
            // Formats whose width or height is not positive take no part in the budget.
            if (width > 0) {
               int height = format.A;
               if (height > 0) {
                  int fitHeight;
                  int fitWidth;
                  // Swap the viewport axes when orientation may change and the format's orientation differs.
                  if (parameters.t && (width > height) != (viewportWidth > viewportHeight)) {
                     fitHeight = viewportWidth;
                     fitWidth = viewportHeight;
                  } else {
                     fitWidth = viewportWidth;
                     fitHeight = viewportHeight;
                  }
                  int scaledByHeight = width * fitHeight;
                  int scaledByWidth = height * fitWidth;
                  Point maxSize;
                  // Fits the format's aspect ratio into the viewport. For 1920x1080 in 1280x720,
                  // both products are 1,382,400, so the fitted size is 1280 by ceil(1,382,400 /
                  // 1920) = 720.
                  if (scaledByHeight >= scaledByWidth) {
                     int sdkInt = h6.e0_2.a;
                     // Rounds up by adding the divisor minus one before the integer division.
                     int ceilHeight = (scaledByWidth + width - 1) / width;
                     maxSize = new Point(fitWidth, ceilHeight);
                  } else {
                     int sdkInt = h6.e0_2.a;
                     int ceilWidth = (scaledByHeight + height - 1) / height;
                     maxSize = new Point(ceilWidth, fitHeight);
                  }
                  int formatWidth = format.z;
                  int pixelCount = formatWidth * height;
                  // The 0.98 factor accepts formats slightly smaller than the fitted size; among
                  // formats that reach it, the smallest pixel count becomes the budget. 1920x1080
                  // against 1280x720 passes, so the budget becomes 2,073,600 unless a smaller
                  // format also passes.
                  if (formatWidth >= (int) (maxSize.x * 0.98F) && height >= (int) (maxSize.y * 0.98F) && pixelCount < maxPixels) {
                     maxPixels = pixelCount;
                  }
               }
            }
         }
      } else {
         // With no viewport set, there is no budget, so every track counts as within it.
         maxPixels = Integer.MAX_VALUE;
      }
      o8.t_2.b_2 emptyList = o8.t_2.k;
      o8.t_2.a_2 builder = new o8.t_2.a_2<>();
      for (int index = 0; index < group.c; index++) {
         com.google.android.exoplayer2.m_2 format = group.l[index];
         int width = format.z;
         int height;
         int pixelCount;
         // A width or height of -1 marks the size as unknown and gives a pixel count of -1.
         if (width != -1 && (height = format.A) != -1) {
            pixelCount = width * height;
         } else {
            pixelCount = -1;
         }
         // A track of unknown size is within the viewport only when no budget was found.
         boolean withinViewport = maxPixels == Integer.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels;
         int support = supports[index];
         builder.b(new e6.f_2.h_2(groupIndex, group, index, parameters, support, mixedSupport, withinViewport));
      }
      return builder.e();
   }
}
