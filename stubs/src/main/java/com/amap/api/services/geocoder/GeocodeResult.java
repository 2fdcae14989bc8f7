// Stand-in for AMap search (its server can't be reached): the answer of a forward geocode,
// which nothing here asks for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
