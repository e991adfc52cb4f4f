/*
 * Declares a class in the apiaccess package with no fields or methods.
 */
package com.calrador.taxiwebgps.core.apiaccess;

public class GoogleGeocode {

}
