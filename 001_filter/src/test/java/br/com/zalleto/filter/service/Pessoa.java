package br.com.zalleto.filter.service;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Pessoa {

    public enum Situacao { ATIVO, INATIVO }

    @Id
    Long id;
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
