/*
 * Model that yields an image URL for a given target width and height.
 */
package com.rensarix.baselibrary.utils.ImageLoader;

public interface UrlBuilder {
    String buildUrl(int width, int height);
}
