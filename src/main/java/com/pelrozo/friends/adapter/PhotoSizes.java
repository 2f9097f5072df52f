/*
 * Holds a photo's URLs and aspect ratio and fills gaps in a fixed order. A missing small URL falls
 * back to the base one, and a missing medium URL falls back to the small one, so medium can end up
 * equal to base.
 */
package com.pelrozo.friends.adapter;

/**
 * Ссылки на фотографию в нескольких размерах и соотношение её сторон.
 * Если ссылки на меньшие размеры отсутствуют, используется ссылка на больший размер.
 */
public final class PhotoSizes
{
    public String baseUrl;
    public String smallUrl;
    public String mediumUrl;
    public float aspectRatio;

    public PhotoSizes(String photo, String small, String med, Integer w, Integer h) {

        // The literal string "null" counts as missing, just like a real null.
        if (small == null || small.equals("null")) {
            small = photo;
        }
        if (med == null || med.equals("null")) {
            med = small;
        }

        this.baseUrl = photo;
        this.smallUrl = small;
        this.mediumUrl = med;

        // Без известных размеров считаем фотографию квадратной
        if (w == null || h == null || w == 0 || h == 0) {
            aspectRatio = 1;
        } else {
            // For example, width 800 and height 600 give about 1.333. The float cast avoids
            // integer division, which would give 1.
            aspectRatio = (float)w / h;
        }
    }
}
