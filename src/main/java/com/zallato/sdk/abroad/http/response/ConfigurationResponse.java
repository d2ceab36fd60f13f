/*
 * Typed response wrapper that binds BaseResponse to the configuration bean and adds no members.
 */
package com.zallato.sdk.abroad.http.response;

import com.zallato.sdk.abroad.bean.ZallaToConfigurationBean;

public class ConfigurationResponse extends BaseResponse<ZallaToConfigurationBean> {
}
