package br.com.zalleto.filter.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * One visible field of a filter screen saved for a user: one row per user, screen and field name.
 */
@Entity
public class FilterUserField implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Generated on persist, so the four-argument constructor leaves it null.
     */
    @Id
    @GeneratedValue
    private Long id;
    private Integer userId;
    private Integer screenId;
    private String fieldName;
    /**
     * Position in the saved list, counting from 0; reads sort by it.
     */
    private int fieldOrder;

    public FilterUserField() {
    }

    public FilterUserField(Integer userId, Integer screenId, String fieldName, int fieldOrder) {
        this.userId = userId;
        this.screenId = screenId;
        this.fieldName = fieldName;
        this.fieldOrder = fieldOrder;
    }
}
