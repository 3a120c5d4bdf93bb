/* Stand-in for Audience Network's ad error: the stand-in ads never fail, so none is made. */
package com.facebook.ads;

public class AdError {
}
