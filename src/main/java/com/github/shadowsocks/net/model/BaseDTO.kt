/*
 * Open base model whose status can be read anywhere but set only within this class.
 */
package com.github.shadowsocks.net.model

import com.sydetec.suandroidbase.model.NoProguard

open class BaseDTO : NoProguard {
  var status: Int? = null
    private set
}
