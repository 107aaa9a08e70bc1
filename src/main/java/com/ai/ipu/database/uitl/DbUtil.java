package com.ai.ipu.database.uitl;

import java.sql.Timestamp;

public class DbUtil
{

    /**
     * 是否为参数名[#varName]中的字符：字母、数字和下划线
     * 
     * @param c
     * @return
     */
    public static boolean isVariableChar(char c)
    {

        return Character.isLetterOrDigit(c) || '_' == c;
    }

    /**
     * 将 yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss 格式的字符串转为Timestamp
     * 
     * @param value
     * @return
     */
    public static Timestamp encodeTimestamp(String value)
    {

        if (value.length() == 10)
        {
            value = value + " 00:00:00";
        }
        return Timestamp.valueOf(value);
    }
}
