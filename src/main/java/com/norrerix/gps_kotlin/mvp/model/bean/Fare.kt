/*
 * Declares the Fare type; it holds no state or behaviour.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

class Fare
