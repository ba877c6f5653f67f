package com.bellalix.browserhawk;

/**
 * <p>Callback interface that receives progress information.</p>
 */
public interface ProgressCallback {

   /**
    * Called with a string describing the current progress.
    *
    * @param progressInfo     A string indicating the progress.
    * @return                 A flag passed back to the caller.
    */
   public boolean update(String progressInfo);
   
}
