// Stand-in for com.lzy.widget:imagepicker (not served here): one picked picture (file path and name).
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String path;
    public String name;

    @Override
    public String toString() {
        return "ImageItem{name='" + name + "', path='" + path + "'}";
    }
}
