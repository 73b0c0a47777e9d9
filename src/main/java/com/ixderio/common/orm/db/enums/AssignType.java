package com.ixderio.common.orm.db.enums;

/**
 * 主键赋值方式
 */
public enum AssignType {
    /** 由调用方赋值，保存前必须设置 */
    BY_MYSELF,
    /** 数据库自增：a key left 0 or null is assigned on insert and written back to the object */
    AUTO_INCREMENT
}
