/*
 * Declares the FundRecord type; it holds no state or behaviour.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

class FundRecord
