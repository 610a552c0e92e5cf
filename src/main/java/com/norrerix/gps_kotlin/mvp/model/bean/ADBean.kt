package com.norrerix.gps_kotlin.mvp.model.bean

//广告
class ADBean
