package com.ixderio.common.common.model;

import java.io.Serializable;

/**
 * Dictionary types of the agcloud administration service.
 */
public class AgcloudDict {

    /**
     * One dictionary type: its code and name as listed by the server.
     */
    public static class AgcloudDictTypeCode implements Serializable {
        private String typeCode;
        private String typeName;

        public String getTypeCode() {
            return typeCode;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
