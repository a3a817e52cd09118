/*
 * Non-entity result type whose FilterConfigType names Cliente as the root query type, so its
 * filter is built from Cliente's fields while each result holds only a name.
 */
package br.com.zalleto.filter.controller;

import br.com.zalleto.filter.annotations.FilterConfigType;

@FilterConfigType(rootQueryType = Cliente.class, rootEntityAlias = "c", displayField = 7, autoFilter = true)
public class ClienteResumo {

    String nome;

    public ClienteResumo(String nome) {
        this.nome = nome;
    }
}
