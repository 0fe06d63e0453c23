/*
 * Mutable, Serializable set of venue properties in which every field is a var with a default, so
 * an instance can be created empty and then filled one field at a time.
 */
package com.alrovio.android.valvavan.entity

import com.alrovio.android.valvavan.net.api.entity.ActivityEntity
import com.alrovio.android.valvavan.net.api.entity.VideoInfo
import java.io.Serializable

/**
 * Java serialization also writes the nested ActivityEntity, GroupEntity, MusicianList and
 * VideoInfo elements, so any non-null list whose elements are not serializable makes writing fail
 * with NotSerializableException.
 */
class NightClubEntity : Serializable{

    var activityList: List<ActivityEntity>? = null //活动
    var address: String? = null                     //地址
    var businessStatus: Int? = 0                 //营业状态
    var businessTime: String? = null                //营业时间
    var cityName: String? = null                    //城市名称
    var cover: String? = null                        //封面
    var distance: String? = null                    //距离
    var fansGroupChatId: String? = null          //粉丝群聊id
    var groupList: List<GroupEntity>? = null        //群
    /**
     * The only non-nullable field here; it reads 0 until it is assigned.
     */
    var id: Long = 0                            //id
    var introduceBrief: String? = null              //简介
    var introduceFull: String? = null                //详情
    var isGood: Boolean? = false                        //是否优秀
    var isFavorite: Boolean? = false                 //是否收藏
    var isHot: Int? = 0                     //是否热门
    var joinedNum: Int? = 0                //活动参与人数
    var joinedStatus: Int? = 0                //活动参与状态
    /**
     * Both coordinates default to 0f, so an unset location reads as 0, 0 rather than null.
     */
    var latitude: Float? = 0f                     //纬度
    var longitude: Float? = 0f                    //经度
    var musicianList: List<MusicianList>? = null    //音乐人
    var name: String? = null                        //夜店名
    var note: String? = null              //备注
    var parentType: Int? = 0             //所属城市
    var sort: Int? = 0                     //顺序
    var tagList: List<String>? = null              //标签
    var telephone: String? = null                    //电话
    var trafficSuggestion: String? = null            //到达路线
    var userIdList: String? = null                   //用户id列表
    var videoUrlList: List<VideoInfo>? = null


}
