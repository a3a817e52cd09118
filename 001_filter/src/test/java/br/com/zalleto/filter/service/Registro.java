/*
 * Mapped superclass that gives Pessoa its Long @Id field.
 */
package br.com.zalleto.filter.service;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class Registro {

    @Id
    Long id;
}
