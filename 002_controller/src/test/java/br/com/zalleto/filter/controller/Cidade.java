/*
 * Test entity for a city; its class-level FilterConfigParameter adds an id field shown as a select
 * menu, whose choices come from the ids ordered by city name.
 */
package br.com.zalleto.filter.controller;

import br.com.zalleto.filter.annotations.FilterConfigParameter;
import br.com.zalleto.filter.model.FilterInputType;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
@FilterConfigParameter(id = "id", fieldClass = Long.class, label = "Cidade", inputType = FilterInputType.SELECT_ONE_MENU,
        query = "SELECT x.id FROM Cidade x ORDER BY x.nome", order = 1)
public class Cidade {

    @Id
    Long id;
    String nome;

    public Cidade() {
    }

    Cidade(Long id, String nome) {
        this.id = id;
        this.nome = nome;
    }
}
