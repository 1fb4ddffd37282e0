/*
 * Empty base type that lets banner lists hold billing models under one element type.
 */
package com.github.shadowsocks.billing.model;

public class BaseBannerModel {

}
