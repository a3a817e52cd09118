/*
 * Plain result holder with a name and an age, which the service test asks for in place of Pessoa
 * rows.
 */
package br.com.zalleto.filter.service;

import java.io.Serializable;

public class PessoaResumo implements Serializable {

    private static final long serialVersionUID = 1L;

    String nome;
    Integer idade;

    public PessoaResumo(String nome, Integer idade) {
        this.nome = nome;
        this.idade = idade;
    }
}
