/*
 * ORMLite maps this class to the "config" table. Only _id, which is generated, and uid are
 * persisted, because id has no DatabaseField.
 */
package com.sellemex.tuimeng.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 配置信息实体
 */
@DatabaseTable(tableName = "config")
public class ConfigEntity extends BaseEntity {

    public String id;

    @DatabaseField(generatedId = true)
    public int _id;

    @DatabaseField
    public String uid;

    public ConfigEntity() {

    }

}
