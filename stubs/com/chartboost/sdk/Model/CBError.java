package com.chartboost.sdk.Model;

/**
 * Stand-in for Chartboost's error kinds, which only appear in callback signatures here.
 */
public class CBError {
    /**
     * No constants here, unlike Chartboost's, so callbacks can only receive null.
     */
    public enum CBImpressionError {
    }

    public enum CBClickError {
    }
}
