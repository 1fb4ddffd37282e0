package com.github.shadowsocks.ad

/**
 * Base type of the models that can be shared.
 */
abstract class IModel
