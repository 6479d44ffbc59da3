package unnamed;

import android.graphics.ImageDecoder;

public final class ImageDecoderHelper {

  /**
   * Sets the decoder's allocator to {@link ImageDecoder#ALLOCATOR_SOFTWARE}.
   */
  public static void useSoftwareAllocator(ImageDecoder decoder) {
    // Forces a software bitmap so its pixels stay readable on the CPU.
    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
  }
}
