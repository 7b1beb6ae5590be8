package com.dormelor.sdk.event.http.databean;

import com.dormelor.sdk.library.ItemEventType;
import com.dormelor.sdk.library.VideoAdParam;

import java.util.List;

/**
 * Ad reply of the ad server. interaction_type: 1 quick app, 2 wake up, 3 h5, 4 download, else none;
 * force 1 means forced display.
 */
public class SplashRequestResponse {
    private String video_url, jump_url, img_url, icon, customized_invoke_url, request_id, th_app_id, th_ads_id, js_source, reports_jc_url;
    private int interaction_type, force, video_duration, js_load, hot_area;
    private List<ItemEventType> track_event;

    public String getVideo_url() {
        return video_url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getIcon() {
        return icon;
    }

    public String getCustomized_invoke_url() {
        return customized_invoke_url;
    }

    public VideoAdParam.InteractionType getInteractionType() {
        VideoAdParam.InteractionType[] types = VideoAdParam.InteractionType.values();
        return interaction_type >= 1 && interaction_type <= 4 ? types[interaction_type - 1] : VideoAdParam.InteractionType.NONE;
    }

    public VideoAdParam.ForceType getInteractionTypeForce() {
        return force == 1 ? VideoAdParam.ForceType.FORCE : VideoAdParam.ForceType.UN_FORCE;
    }

    public String getRequest_id() {
        return request_id;
    }

    public String getTh_app_id() {
        return th_app_id;
    }

    public String getTh_ads_id() {
        return th_ads_id;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public int getJs_load() {
        return js_load;
    }

    public String getJs_source() {
        return js_source;
    }

    public int getHot_area() {
        return hot_area;
    }

    public String getReports_jc_url() {
        return reports_jc_url;
    }

    public List<ItemEventType> getTrack_event() {
        return track_event;
    }
}
