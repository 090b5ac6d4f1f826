package com.daltelin.map.gl;

/**
 * This class averages a set of angles.
 * <p/>
 * It's mainly used to smooth out compass inputs.
 */
class AngleAverager {

    private final int size;
    private final double[] samples;
    private int cursor;
    private boolean full;
    private double mean = Double.NaN;

    /**
     * Create a new averager for the specified number of samples.
     *
     * @param size number of samples to average
     */
    AngleAverager(int size) {
        this.size = size;
        this.cursor = 0;
        this.samples = new double[size];
    }

    /**
     * Recalculate the mean of all samples.
     */
    private void updateMean() {
        // Before the buffer wraps, the sample just written sits at cursor - 1, so cursor
        // is the number of samples written so far.
        int count = full ? size : cursor;

        if (count == 1) {
            mean = samples[0];
        } else {
            double x = 0;
            double y = 0;

            for (int i = 0; i < count; i++) {
                // Render each angle as a vector
                x += Math.sin(samples[i]);
                y += Math.cos(samples[i]);
            }
            // Compute the average angle from the vectors
            mean = Math.atan2(x, y);
        }
    }

    /**
     * Add a new angle sample to the list.
     * <p/>
     * If the sample list is full, removes the oldest sample.
     *
     * @param angle angle to add
     */
    void addSample(double angle) {
        // Insert in list
        samples[cursor] = angle;

        // Move to next cursor position (wraps around at the end)
        if (cursor == size - 1) {
            cursor = 0;
            full = true;
        } else {
            cursor++;
        }
        // Reaverage the samples
        updateMean();
    }

    /**
     * @return mean of all samples in the list
     */
    double getMean() {
        return mean;
    }
}
