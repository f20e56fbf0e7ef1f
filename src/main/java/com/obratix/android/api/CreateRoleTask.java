/*
 * Carries the role name and id for one create-role report; run sends it through a
 * CreateRoleRequest with the tag gameInfoc_create_role.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

class CreateRoleTask implements Runnable {
    final CollectApi owner;
    final String role;
    final String roleId;

    CreateRoleTask(CollectApi owner, String role, String roleId) {
        this.owner = owner;
        this.role = role;
        this.roleId = roleId;
    }

    @Override
    public void run() {
        CreateRoleRequest request = new CreateRoleRequest(this);
        // On any of the three checked failures the exception is logged and the owner's params go
        // to cacheParams; the SpCache flag is then not written.
        try {
            request.doRequest(0, CollectApi.statsLogger.getCollectUrl(), "gameInfoc_create_role", 0);
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
            this.owner.cacheParams(this.owner.context, this.owner.params);
        } catch (HttpException e2) {
            LogUtils.printExceptionStackTrace(e2);
            this.owner.cacheParams(this.owner.context, this.owner.params);
        } catch (IOException e3) {
            LogUtils.printExceptionStackTrace(e3);
            this.owner.cacheParams(this.owner.context, this.owner.params);
        }
    }
}
