/*
 * Model holding one Long timestamp, which stays 0 until assigned.
 */
package com.github.shadowsocks.net.model

import com.sydetec.suandroidbase.model.NoProguard

class TimeStamp : NoProguard {
  var timestamp: Long = 0
}
