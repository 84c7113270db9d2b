/*
 * Kalman-style smoother for a latitude/longitude pair that uses a single variance for both axes,
 * expressed in squared accuracy units. Each update first grows the variance with elapsed time,
 * then moves the estimate toward the fix by the gain. A negative variance means no state yet, so
 * the first update adopts the fix as given.
 */
package com.mitenex.rallycomputer.filter;

public class LocationFilter {
    
    private final float processNoise = 1.0f;
    private float sensitivity;  
    private long timeMillis;
    private double latitude;
    private double longitude;
    private double variance;
    
    public LocationFilter(float sensitivity)
    {
        this.sensitivity = sensitivity; 
        variance = -1.0; 
    }
    
    public double getLatitude()
    {
        return this.latitude; 
    }
    
    public void setState(double latitude, double longitude, float accuracy, long timeMillis)
    {
        this.latitude = latitude;
        this.longitude = longitude; 
        this.variance = accuracy*accuracy;
        this.timeMillis = timeMillis;
    }

    public void setSensitivity(float sensitivity)
    {
        this.sensitivity = sensitivity;
    }
   
    public double getLongitude()
    {
        return this.longitude; 
    }
    
    public void update(double event_latitude, double event_longitude, float event_accuracy, long event_timeMillis)
    {
        // Accuracy below 1 is raised to 1, so the gain's denominator can never be zero.
        if (event_accuracy < 1f) {
            event_accuracy = 1f;
        }
        
        if (variance < 0.0) {
            this.timeMillis = event_timeMillis;
            this.latitude = event_latitude;
            this.longitude = event_longitude; 
            this.variance = event_accuracy*event_accuracy;
        } else {
            long dt = event_timeMillis - this.timeMillis;
            if (dt > 0) {
                // Example: with sensitivity 3 and dt of 2000 ms, the variance grows by
                // 2000*3*3/1000 = 18.
                this.variance += dt*this.sensitivity*this.sensitivity/1000f;
                this.timeMillis = event_timeMillis; 
            }
            // Example: with variance 25 and a fix of accuracy 5, the gain is 25/(25+25) = 0.5, so
            // the estimate moves halfway to the fix and the variance drops to 12.5.
            double kalman_gain = this.variance / (this.variance + event_accuracy*event_accuracy); 
            this.latitude = this.latitude + kalman_gain * (event_latitude - this.latitude); 
            this.longitude = this.longitude + kalman_gain * (event_longitude - this.longitude);
            this.variance = (1-kalman_gain)*this.variance; 
        }
    }
}
