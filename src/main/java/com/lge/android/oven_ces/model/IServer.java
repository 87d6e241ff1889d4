/*
 * Defines the contract for sending terms and registration requests to a server, plus enums that
 * map request types to numeric ids and server result codes (the "rtn_cd" strings) to constants.
 * Callers pass an IprogressView, a ServerRequest and a key/value map to serverRequest, and
 * setServerData turns the same map and request type into a Bundle. Result code strings become
 * constants through ServerResponse.create or ServerResponseLogin.create, and both return null for
 * a code they do not list.
 */
package com.lge.android.oven_ces.model;

import android.os.Bundle;

import com.lge.android.oven_ces.view.IprogressView;

import java.util.HashMap;

public interface IServer {
    /**
     * Sends a request of the given type to the server.
     *
     * @param iView
     * @param request
     * @param data
     */
    public void serverRequest(IprogressView iView, ServerRequest request, HashMap<String, String> data);

    /**
     * Builds the request data for the given request type.
     *
     * @param data
     * @param request
     */
    public Bundle setServerData(final HashMap<String, String> data, final ServerRequest request);

    /**
     * Each constant carries an explicit server id, and lookup compares that id rather than the
     * ordinal, so reordering the constants does not change which id maps to which request.
     */
    public enum ServerRequest {
        // Terms
        MEMBER_CLAUS_INFO(0),

        CLAUS_AGREE(1),

        // Registration
        MEMBER_DUP_ID(2),

        MEMBER_DUP_EMAIL(3),

        MEMBER_JOIN(4),
        ;

        private int serverId;

        ServerRequest(int id) {
            this.serverId = id;
        }

        public int getServerId() {
            return serverId;
        }

        /**
         * Scans values() for the constant whose id matches. For example, create(4) returns
         * MEMBER_JOIN, while an id that no constant carries, such as 5, falls through and returns
         * null, so callers must handle a null result.
         */
        public static ServerRequest create(int id) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getServerId() == id) {
                    return values()[i];
                }
            }
            return null;
        }
    }

    /**
     * Result codes ("rtn_cd") returned for terms and registration requests.
     */
    public enum ServerResponse {
        SUCCESS("0000"),

        CLAUS_NOT_AGREEMENT("0001"),

        CLAUS_ACCEPT_LATEST_CONDITION("0002"),

        MEMBER_USERID_PARAMETER_NOT_MANDATORY("0101"),

        MEMBER_PASSWORD_ONLY_NUM_ENGLISH("0102"),

        MEMBER_PASSWORD_12_NUM_LENGTH("0103"),

        MEMBER_EMAIL_60_NUM_LIMIT("0104"),

        MEMBER_LASTNAME_30_NUM_LENGTH("0105"),

        MEMBER_FIRSTNAME_30_NUM_LENGTH("0106"),

        MEMBER_MOBILE_NUM_LIMIT("0107"),

        MEMBER_MOBILE_15_NUM_LENGTH("0108"),

        MEMBER_PHONE_NUM_LIMIT("0109"),

        MEMBER_PHONE_15_NUM_LENGTH("0110"),

        MEMBER_UNEXPECTED_ERROR_OCCURED("0111"),

        MEMBER_EMAIL_FORMAT_NOT("0112"),

        CLAUS_MANDATORY_INFO("0201"),

        CLAUS_NOT_EXIST("0202"),

        CLAUS_ACCEPT_NOT_FORMAT("0203"),

        MEMBER_ALREADY_USE_MAIL("0209"),

        CLAUS_NOT_SUPPORT_DOMAIN_COUNTRY("7000"),

        SYSTEM_ERROR("8001"),

        ERROR_DB_OR_LG_ACCOUNT_CALL("8002"),
        ;

        /**
         * Holds the four-character result code. toString returns it instead of the constant name,
         * and create depends on that.
         */
        private String value;

        ServerResponse(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /**
         * Compares against each code case-insensitively. create("0209") yields
         * MEMBER_ALREADY_USE_MAIL, while an unknown code or null yields null, since
         * equalsIgnoreCase(null) is false. Each code occurs once here, so the first match is the
         * only match.
         */
        public static ServerResponse create(String value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].toString().equalsIgnoreCase(value)) {
                    return values()[i];
                }
            }
            return null;
        }
    }

    /**
     * Result codes ("rtn_cd") returned for login requests.
     */
    public enum ServerResponseLogin {
        /**
         * "0000" and "0001" also appear in ServerResponse, and there "0001" names a different
         * constant, so a code must be parsed with the enum that fits the request it answers.
         */
        SUCCESS("0000"),

        LOGIN_ERROR_WRONG_ID_OR_PASSWORD("0001"),

        FAILED("0100"),

        NO_DATA("0010"),

        NO_DEVICE("0101"),

        NOT_LOGIN("0102"),

        DEVICE_IS_BUSY("0103"),

        LOGIN_ERROR_DUPLICATE("0004"),

        DEVICE_IS_NOT_CONNECT("0106"),

        LOGIN_ERROR_PORTAL_LINK("0007"),

        LOGIN_ERROR_WRONG_ID("0201"),

        LOGIN_ERROR_WRONG_PASSWORD("0202"),

        NOT_AUTH_EMAIL("0208"),

        ETC_ERROR("9999")
        ;

        private String value;

        ServerResponseLogin(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /**
         * Uses the same scan as ServerResponse.create. The constants are not in code order, which
         * does not matter because every constant is checked and each code occurs once.
         */
        public static ServerResponseLogin create(String value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].toString().equalsIgnoreCase(value)) {
                    return values()[i];
                }
            }
            return null;
        }
    }
}
