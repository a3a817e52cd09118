/*
 * Immutable parameter value for a filter query, built only through the nested Builder, which hands
 * its fields to the private constructor. The builder needs the attribute name and a value. The
 * parameter name starts as the attribute name and the type as the value's runtime class, and
 * either can be overridden before build(). equals and hashCode cover five fields but not the alias
 * or the parameter name, and FilterEntity relies on equals when removing a parameter from its
 * list.
 */
package br.com.zalleto.filter.model;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class DefaultParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Key used to match this entry; FilterEntity replaces and looks up default parameters by it.
     */
    private final String nameOfAttribute;
    private final String pathOfAttribute;
    private final String aliasOfAttribute;
    private final String nameOfParameter;
    private final Object valueOfParameter;
    private final Class<?> typeOfParameter;

    private final String forInput;

    private DefaultParam(Builder builder) {
        this.aliasOfAttribute = builder.aliasOfAttribute;
        this.pathOfAttribute = builder.pathOfAttribute;
        this.nameOfAttribute = builder.nameOfAttribute;
        this.nameOfParameter = builder.nameOfParameter;
        this.valueOfParameter = builder.valueOfParameter;
        this.typeOfParameter = builder.typeOfParameter;
        this.forInput = builder.forInput;
    }

    public static class Builder {

        private String aliasOfAttribute = null;
        private String pathOfAttribute = null;

        private final String nameOfAttribute;
        private String nameOfParameter;
        private final Object valueOfParameter;
        private Class<?> typeOfParameter = null;

        private String forInput = null;

        public DefaultParam build() {
            return new DefaultParam(this);
        }

        /**
         * valueOfParameter must not be null, because getClass() on it throws NullPointerException
         * before any setter can supply a type. With ("status", 3) the parameter name is "status"
         * and the type is Integer.class.
         */
        public Builder(String nameOfAttribute, Object valueOfParameter) {
            this.nameOfAttribute = nameOfAttribute;
            this.nameOfParameter = nameOfAttribute;
            this.valueOfParameter = valueOfParameter;
            this.typeOfParameter = valueOfParameter.getClass();
        }

        public Builder forInput(String forInput) {
            this.forInput = forInput;
            return this;
        }

        public Builder pathOfAttribute(String pathOfAttribute) {
            this.pathOfAttribute = pathOfAttribute;
            return this;
        }

        public Builder aliasOfAttribute(String aliasOfAttribute) {
            this.aliasOfAttribute = aliasOfAttribute;
            return this;
        }

        /**
         * A null argument falls back to the attribute name instead of clearing the field, so
         * nameOfParameter(null) on a builder for "status" keeps "status".
         */
        public Builder nameOfParameter(String nameOfParameter) {
            this.nameOfParameter = StringUtils.defaultString(nameOfParameter, nameOfAttribute);
            return this;
        }

        /**
         * Replaces the class taken from the value in the constructor; passing null leaves the
         * built param with no type.
         */
        public Builder typeOfParameter(Class<?> typeOfParameter) {
            this.typeOfParameter = typeOfParameter;
            return this;
        }
    }

    public String getNameOfAttribute() {
        return nameOfAttribute;
    }

    public Object getValueOfParameter() {
        return valueOfParameter;
    }

    public String getForInput() {
        return forInput;
    }

    public String getPathOfAttribute() {
        return pathOfAttribute;
    }

    public Class<?> getTypeOfParameter() {
        return typeOfParameter;
    }

    public String getAliasOfAttribute() {
        return aliasOfAttribute;
    }

    public String getNameOfParameter() {
        return nameOfParameter;
    }

    /**
     * Leaves out the alias and the parameter name, so two params that print alike can still differ
     * in those fields.
     */
    @Override
    public String toString() {
        return "DefaultParam [name=" + nameOfAttribute
                + ", value=" + valueOfParameter
                + ", forInput=" + forInput
                + ", attributePath=" + pathOfAttribute
                + ", parameterClass=" + typeOfParameter
                + "]";
    }

    /**
     * Combines the same five fields that equals compares, multiplying by 31 at each step and using
     * 0 for a null field, so equal params give equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((pathOfAttribute == null) ? 0 : pathOfAttribute.hashCode());
        result = prime * result + ((forInput == null) ? 0 : forInput.hashCode());
        result = prime * result + ((nameOfAttribute == null) ? 0 : nameOfAttribute.hashCode());
        result = prime * result + ((typeOfParameter == null) ? 0 : typeOfParameter.hashCode());
        result = prime * result + ((valueOfParameter == null) ? 0 : valueOfParameter.hashCode());
        return result;
    }

    /**
     * Two params are equal when path, forInput, attribute name, type and value all match, with
     * null matching only null; alias and parameter name are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        if (obj == null) { return false; }
        if (getClass() != obj.getClass()) { return false; }
        DefaultParam other = (DefaultParam) obj;
        if (pathOfAttribute == null) {
            if (other.pathOfAttribute != null) { return false; }
        } else if (!pathOfAttribute.equals(other.pathOfAttribute)) {
            return false;
        }
        if (forInput == null) {
            if (other.forInput != null) { return false; }
        } else if (!forInput.equals(other.forInput)) {
            return false;
        }
        if (nameOfAttribute == null) {
            if (other.nameOfAttribute != null) { return false; }
        } else if (!nameOfAttribute.equals(other.nameOfAttribute)) {
            return false;
        }
        if (typeOfParameter == null) {
            if (other.typeOfParameter != null) { return false; }
        } else if (!typeOfParameter.equals(other.typeOfParameter)) {
            return false;
        }
        if (valueOfParameter == null) {
            if (other.valueOfParameter != null) { return false; }
        } else if (!valueOfParameter.equals(other.valueOfParameter)) {
            return false;
        }
        return true;
    }

    /**
     * Produces "parameterName:value;", for example "status:3;" for the builder shown above.
     */
    public String toStringToLog() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getNameOfParameter());
        sb.append(":");
        sb.append(this.getValueOfParameter());
        sb.append(";");
        return sb.toString();
    }

}
