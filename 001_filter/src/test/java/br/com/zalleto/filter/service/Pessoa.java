/*
 * Test entity for a person with a name, an age and an active or inactive situation, which takes
 * its id from Registro and exposes only the name for result checks.
 */
package br.com.zalleto.filter.service;

import javax.persistence.Entity;

@Entity
public class Pessoa extends Registro {

    public enum Situacao { ATIVO, INATIVO }

    String nome;
    Integer idade;
    Situacao situacao;

    public Pessoa() {
    }

    Pessoa(Long id, String nome, Integer idade, Situacao situacao) {
        this.id = id;
        this.nome = nome;
        this.idade = idade;
        this.situacao = situacao;
    }

    public String getNome() {
        return nome;
    }
}
