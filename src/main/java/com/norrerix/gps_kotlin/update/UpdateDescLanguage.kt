/*
 * One language's description. Its value attribute is matched case-insensitively by UpdateActivity,
 * and each d element is one line of text.
 */
package com.norrerix.gps_kotlin.update

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "language", strict = false)
data class UpdateDescLanguage(@field:ElementList(entry = "d", inline = true) var desc: List<String>? = null,
                              @field:Attribute(name = "value") var language: String? = null)
