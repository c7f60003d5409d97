/*
 * Declares the play job types Single, Duration and Count.
 */
package de.ixvaren.timesheriff;

public class Constants {
    public enum TPlayJobType { Single, Duration, Count };
};
