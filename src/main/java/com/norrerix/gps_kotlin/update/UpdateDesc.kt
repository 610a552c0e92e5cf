/*
 * Maps the description XML: each language child becomes one UpdateDescLanguage, and unknown
 * elements are ignored.
 */
package com.norrerix.gps_kotlin.update

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "update", strict = false)
data class UpdateDesc(@field:ElementList(entry = "language", inline = true) var desc: List<UpdateDescLanguage>? = null)
