package com.zenlenix.net.bean;

/**
 * The name of one physical material in a SKU.
 */
public class SkuMaterialBean {
    public String materialName;
}
