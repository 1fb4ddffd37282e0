/*
 * Declares an empty class with no fields, so an instance carries no data beyond its type.
 */
package com.github.shadowsocks.model.event

class HomeAdClickEvent {
}
