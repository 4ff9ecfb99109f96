/*
 * Names the two kinds of media: course content and company logos.
 */
package com.pelvabex.activity.learn;

public enum MediaTypeEnum {
    CourseMedia,
    LogosMedia
}
