/*
 * Declares a class with no fields or methods.
 */
package de.ixvaren.timesheriff;

public class IconContextMenu {
}
