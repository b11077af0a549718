package com.elritia.cloud.beijing.entity;

/**
 * Data of the session/refresh answer: the new access token and the new refresh token.
 */
public class RefreshToken {

    private String accessToken;
    private String refreshToken;
}
