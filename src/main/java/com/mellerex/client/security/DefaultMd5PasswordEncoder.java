/*
 * Password encoder whose check accepts every password, whatever the encoded value, raw value or
 * salt.
 */
package com.mellerex.client.security;

import org.springframework.security.authentication.encoding.Md5PasswordEncoder;

/** 
 * @Description:不进行任何密码检验的密码编码器
 */
public class DefaultMd5PasswordEncoder extends Md5PasswordEncoder {
    public boolean isPasswordValid(String encPass, String rawPass, Object salt) {
        return true;
    }
}
