/*
 * Holds one image address as a data class that Java serialization can write and read.
 */
package com.galdario.volunteerservice.bean

import java.io.Serializable

data class ImgBean(var address:String) : Serializable {
}
