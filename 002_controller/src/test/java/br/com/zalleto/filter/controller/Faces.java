/*
 * Extends FacesContext only to reach its protected static setCurrentInstance. current installs a
 * deep-stub Mockito mock as the current context, then pushes a new component so code under test
 * finds it as the current component. component builds a UIOutput from alternating attribute names
 * and values; current calls it and then sets the parent.
 */
package br.com.zalleto.filter.controller;

import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.HashMap;

import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;

/**
 * Test helper: a mocked FacesContext made the current one, with a current component holding the
 * given attributes; component alone makes such a component.
 */
public abstract class Faces extends FacesContext {

    public static UIComponent current(UIComponent parent, Object... attributes) {
        FacesContext context = mock(FacesContext.class, RETURNS_DEEP_STUBS);
        // A real HashMap keeps whatever pushComponentToEL stores in the context attributes; a
        // stubbed map would keep nothing.
        when(context.getAttributes()).thenReturn(new HashMap<Object, Object>());
        setCurrentInstance(context);
        UIComponent component = component(attributes);
        component.setParent(parent);
        // After the push, UIComponent.getCurrentComponent returns this component for the mocked
        // context.
        component.pushComponentToEL(context, null);
        return component;
    }

    public static UIComponent component(Object... attributes) {
        UIComponent component = new UIOutput();
        // Expects an even number of arguments with a String at each even index; an odd count
        // throws ArrayIndexOutOfBoundsException when reading the last value.
        for (int i = 0; i < attributes.length; i += 2) {
            component.getAttributes().put((String) attributes[i], attributes[i + 1]);
        }
        return component;
    }
}
