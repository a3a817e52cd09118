package br.com.zalleto.filter.service;

public class PessoaResumo {

    String nome;
    Integer idade;

    public PessoaResumo(String nome, Integer idade) {
        this.nome = nome;
        this.idade = idade;
    }
}
