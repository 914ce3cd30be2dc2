/*
 * Declares a mutable data class that holds one member's profile, covering identity, contact
 * details, service statistics and account fields.
 */
package com.galdario.volunteerservice.bean

/**
 * Only realName, username and uuid may be null. The five Any-typed fields take any non-null value.
 * Every constructor property feeds the generated equals, hashCode, copy and toString.
 */
data class MemberInfo(
  var createTime:String,//档案创建时间
  var id:Int,
  var updateTime:String,
  var number:String,
  var realName:String?,
  var sex:Int,
  var idCard:String,
  var status:Int,//状态
  var type:Int,//身份
  var score:Int,
  var starLevel:Int,//志愿者星级
  var username:String?,
  var password:String,
  var uuid:String?,
  var education:String,//学历
  var phone:String,//手机号
  var address:String,
  var label:Any,//标签
  var qqNickName:Any,
  var qqOpenId:Any,
  var wxNickName:Any,
  var wxOpenId:Any,
  var serviceType:String,//专长服务类型
  var email:String,//邮箱
  var birthday:String,//出生日期
  var nativePlace:String,//籍贯
  var jobStatus:String,//职业状态
  var areaId:Int,
  var longitude:String,
  var latitude:String,
  var nation:String,
  var political:String,
  var serviceScope:String,//服务范围
  var serviceCount:Int,
  var serviceHour:Float,
  var tenantId:Int
)
