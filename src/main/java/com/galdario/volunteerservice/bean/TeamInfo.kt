/*
 * Holds one team record as a plain data holder with no behaviour of its own. Every property is a
 * mutable var with no default, so each constructor call must supply all of them. Only name accepts
 * null, and the Any-typed fields accept any non-null value.
 */
package com.galdario.volunteerservice.bean

/**
 * Being a data class, equals, hashCode, copy and toString come from every constructor property, so
 * two instances are equal only when all fields match.
 */
data class TeamInfo(

    var createTime:String,
    var id:Int,
    var updateTime:String,
    var number:String,
    var name:String?,
    var description:String,
    var status:Int,
    var address:String,
    var browserAmount:Int,
    var collectionNum:Int,
    var fabulousNum:Int,
    var memberId:Int,
    var username:String,
    var password:String,
    var qqNickName:Any,
    var qqOpenId:Any,
    var wxNickName:Any,
    var wxOpenId:Any,
    var uuid:String,
    var mail:String,
    var supervisorType:String,
    var supervisorName:String,
    var telphone:String,
    var isSecret:Any,
    var serviceType:String,
    var linkName:String,
    var linkQq:String,
    var personName:String,
    var person_idcard:String,
    var personPhone:String,
    var teamNum:Int,
    var areaId:Int,
    var longitude:String,
    var latitude:String,
    var serviceCount:Int,
    var serviceHour:Int,
    var tenantId:Int
)
