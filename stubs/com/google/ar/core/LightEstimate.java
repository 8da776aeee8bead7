// Stand-in for ARCore: LightEstimate.
package com.google.ar.core;

public record LightEstimate(float getPixelIntensity, float[] colorCorrection, float[] getEnvironmentalHdrAmbientSphericalHarmonics,
        float[] getEnvironmentalHdrMainLightDirection, float[] getEnvironmentalHdrMainLightIntensity) {
    /**
     * Copies the four stored values as given, where ARCore fills them from each frame's light
     * estimate.
     */
    public void getColorCorrection(float[] out, int offset) { System.arraycopy(colorCorrection, 0, out, offset, 4); }
}
