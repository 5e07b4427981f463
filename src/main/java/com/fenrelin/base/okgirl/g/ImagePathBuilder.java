/*
 * Builds a path by appending "img/", the modified time, the size, the name and the type to the
 * base, so "a/", "t", "s", "n", ".png" give "a/img/t/s/n.png".
 */
package com.fenrelin.base.okgirl.g;

public class ImagePathBuilder {

    public static String buildImagePath(String filePathBase, String size, String modifiedTime, String imageName, String imageType) {
        String buff = filePathBase;
        buff += "img/";
        buff += modifiedTime + "/";
        buff += size + "/";
        buff += imageName;
        buff += imageType;

        return buff;
    }

}
