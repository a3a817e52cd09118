/*
 * Turns a FilterEntity into JPQL and runs it through a JPA EntityManager. Without a custom query,
 * the text is generated from the query type, joins, default params and filled models; with one,
 * buildQuery expands its $R, $E and $P markers. getFilterModelSetted keeps the filled models as
 * clones, and getCastedObjects converts their values to each model's type before conditions are
 * written and bound. setParamenters then binds model and default params, and the same
 * query-building path serves both the paged list and the count.
 */
package br.com.zalleto.filter.utils;

import br.com.zalleto.filter.annotations.FilterConfig;
import br.com.zalleto.filter.model.DefaultParam;
import br.com.zalleto.filter.model.FilterCondition;
import br.com.zalleto.filter.model.FilterEntity;
import br.com.zalleto.filter.model.FilterModel;
import br.com.zalleto.filter.model.FilterModelEnum;
import br.com.zalleto.filter.model.FilterModelSelect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.EntityManager;
import javax.persistence.Id;
import javax.persistence.NoResultException;
import javax.persistence.Parameter;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class FilterUtils {

  /**
   * The JPQL from getQueryString is typed to the result type; first is the index of the first row
   * and pageSize the row limit, so first 20 and pageSize 10 return rows 21 to 30.
   */
  public static List<?> getEntityFiltered(EntityManager em, int first, int pageSize, String sortField, Boolean ascending, FilterEntity filterEntity) {
    String jpql = getQueryString(sortField, ascending, filterEntity, false);
    TypedQuery<?> query = em.createQuery(jpql, filterEntity.getResultType());

    FilterUtils.setParamenters(filterEntity, query);
    query.setFirstResult(first);
    query.setMaxResults(pageSize);
    return query.getResultList();
  }

  public static void setParamenters(FilterEntity filterEntity, Query query) {
    // Binds over fresh clones of the filled models, cast by getCastedObjects, so an interval model
    // supplies :nameStart and :nameEnd, an autocomplete model its value list, and any other model
    // its single cast value.
    for (FilterModel model : FilterUtils.getCastedObjects(getFilterModelSetted(filterEntity.getModels()))) {
      if (model.getCondition().isIntervalo()) {
        query.setParameter(model.getName() + "Start", model.getValue());
        query.setParameter(model.getName() + "End", model.getValue2());
      } else if (model.getAutoCompleteValues() != null) {
        query.setParameter(model.getName(), model.getAutoCompleteValues());
      } else {
        query.setParameter(model.getName(), model.getValue());
      }
    }
    // Default params are bound for every entry, including those skipped by buildDefaultParams, so
    // the query text must still contain each of these names; a param for an input, which
    // buildDefaultParams never writes, is bound only where the query declares it.
    for (DefaultParam defaultParam : filterEntity.getDefaultParams()) {
      if (defaultParam.getForInput() == null || query.getParameters().stream().anyMatch(p -> p.getName().equals(defaultParam.getNameOfParameter()))) {
        query.setParameter(defaultParam.getNameOfParameter(), castValue(defaultParam.getTypeOfParameter(), defaultParam.getValueOfParameter()));
      }
    }
  }

  /**
   * The count uses the same conditions and bindings as the list query; the limit of one matches
   * the single COUNT row, and a NoResultException yields 0.
   */
  public static int getEntityFilteredCount(EntityManager em, FilterEntity filterEntity) {
    String jpql = getQueryString(filterEntity, true);

    TypedQuery<Long> query = em.createQuery(jpql, Long.class);
    setParamenters(filterEntity, query);
    query.setMaxResults(NumberUtils.INTEGER_ONE);

    try {
      return query.getSingleResult().intValue();
    } catch (NoResultException e) {
      return 0;
    }
  }

  /**
   * The select's own query must declare :param, which receives the typed text; a default param is
   * bound only where the query declares a parameter of the same name, and maxResult caps the
   * number of suggestions.
   */
  public static List<?> getEntityFiltered(EntityManager em, FilterModelSelect modelSelect, String value) {
    TypedQuery<?> query = em.createQuery(modelSelect.getQuery(), modelSelect.getType());
    query.setParameter("param", value);
    for (DefaultParam param : modelSelect.getDefaultParams()) {
      for (Parameter<?> p : query.getParameters()) {
        if (p.getName().equals(param.getNameOfParameter())) {
          query.setParameter(param.getNameOfParameter(), param.getValueOfParameter());
        }
      }
    }
    query.setMaxResults(modelSelect.getMaxResult());
    return query.getResultList();
  }

  /**
   * Returns every option with no row limit; a default param is bound where the query declares a
   * parameter named like the param's attribute name, using its value as given, without castValue.
   */
  public static List<?> getSelectItems(EntityManager em, FilterModelSelect modelSelect) {
    Query query = em.createQuery(modelSelect.getQuery());
    for (DefaultParam param : modelSelect.getDefaultParams()) {
      for (Parameter<?> p : query.getParameters()) {
        if (p.getName().equals(param.getNameOfAttribute())) {
          query.setParameter(param.getNameOfAttribute(), param.getValueOfParameter());
        }
      }
    }
    return query.getResultList();
  }

  private static String getQueryString(final FilterEntity filterEntity, final boolean isCount) {
    return getQueryString(null, null, filterEntity, isCount);
  }

  private static String getQueryString(final String sortField, final Boolean ascending, final FilterEntity filterEntity, final boolean isCount) {
    StringBuilder jpql = new StringBuilder();

    if (StringUtils.isBlank(filterEntity.getQuery())) {
      jpql.append("SELECT ");

      if (isCount) {
        jpql.append("COUNT(").append(filterEntity.getRootEntityAlias()).append(".");
        jpql.append(getAttributeId(filterEntity.getQueryType()));
        jpql.append(") ");
      } else {
        if (filterEntity.getResultType().equals(filterEntity.getQueryType())) {
          jpql.append(filterEntity.getRootEntityAlias() + " ");
        } else {
          jpql.append(getConstructString(filterEntity));
        }
      }

      jpql.append("FROM ");
      jpql.append(filterEntity.getQueryType().getSimpleName());
      jpql.append(" ").append(filterEntity.getRootEntityAlias()).append(" ");

      // Joins stay when counting, so their aliases remain defined, but lose FETCH as in buildQuery.
      for (String joinStr : filterEntity.getJoinList()) {
        jpql.append(isCount ? joinStr.replaceAll("(?i)FETCH ", "") : joinStr).append(" ");
      }
      // WHERE 1=1 lets each later default or model condition begin with AND.
      jpql.append(" \nWHERE 1=1 ");
      jpql.append(buildDefaultParams(filterEntity));

      for (FilterModel model : getCastedObjects(getFilterModelSetted(filterEntity.getModels()))) {
        // A model whose cast value prints as blank adds no condition.
        if (model.getValue() != null && StringUtils.isNotBlank(model.getValue().toString())) {
          jpql.append(" AND");
          // fieldPath is joined to the name with no separator, so a non-empty path carries its own
          // trailing dot, e.g. address. and city give rootEntity.address.city; the expression's
          // format slots take the attribute and then one or two parameter names.
          String fullAttribute = filterEntity.getRootEntityAlias() + "." + model.getFieldPath() + model.getName();
          if (!model.getCondition().isIntervalo()) {
            jpql.append(String.format(model.getCondition().getExpressionSQL(), fullAttribute, ":" + model.getName()));
          } else {
            jpql.append(String.format(model.getCondition().getExpressionSQL(), fullAttribute, ":" + model.getName() + "Start", ":" + model.getName() + "End"));
          }
        }
      }
    } else {
      // WHERE 1=1 is appended only when the expanded text contains no "where" in any case, so the
      // default-param clauses can follow with AND.
      jpql.append(buildQuery(filterEntity.getQuery(), filterEntity.getModels(), isCount));
      if (!jpql.toString().toLowerCase().contains("where")) {
        jpql.append(" \nWHERE 1=1 ");
      }
      jpql.append(buildDefaultParams(filterEntity));
    }

    // the sort field is concatenated into the query, so only plain attribute paths are accepted
    if (StringUtils.isNotBlank(sortField) && sortField.matches("[\\w.]+")) {
      jpql.append(String.format(" ORDER BY %s %s", sortField, (ascending ? "ASC" : "DESC")));
    }

    return jpql.toString();
  }

  /**
   * Writes one AND clause per default param, e.g. name and attribute status, with no alias or path
   * and an Integer type, give AND rootEntity.status = :status; params marked for an input are
   * never written here.
   */
  private static String buildDefaultParams(final FilterEntity filterEntity) {
    StringBuilder jpql = new StringBuilder();
    for (DefaultParam defaultParam : filterEntity.getDefaultParams()) {
      // A param already written into the custom query as :name followed by a space, or whose
      // attribute placeholder already appears in the clauses built so far, is not written again.
      if (defaultParam.getForInput() != null || filterEntity.getQuery().contains(":" + defaultParam.getNameOfParameter() + " ") || jpql.indexOf(":" + defaultParam.getNameOfAttribute()) >= 0) {
        continue;
      }
      jpql.append(" AND ");

      // A null alias falls back to the root alias, and a non-blank path goes between the alias and
      // the attribute.
      String alias = StringUtils.defaultString(defaultParam.getAliasOfAttribute(), filterEntity.getRootEntityAlias());
      jpql.append(alias).append(".");
      if (StringUtils.isNotBlank(defaultParam.getPathOfAttribute())) {
        jpql.append(defaultParam.getPathOfAttribute()).append(".");
      }
      jpql.append(defaultParam.getNameOfAttribute());

      String condition = null;
      // Only the exact class ArrayList selects IN; any other parameter type compares with = unless
      // the LIKE rule below applies.
      if (defaultParam.getTypeOfParameter().equals(ArrayList.class)) {
        condition = " IN :";
      } else {
        condition = " = :";
      }
      // A String with "%" anywhere switches to LIKE.
      if (defaultParam.getTypeOfParameter() == String.class && defaultParam.getValueOfParameter().toString().contains("%")) {
        condition = " LIKE :";
      }
      jpql.append(condition).append(defaultParam.getNameOfParameter()).append(" ");
    }

    return jpql.toString();
  }

  private static String getConstructString(FilterEntity filterEntity) {
    StringBuilder sb = new StringBuilder("NEW ");
    sb.append(filterEntity.getResultType().getName());
    sb.append("(");

    // Constructor arguments follow declared field order, which must match a constructor of the
    // result type; static fields such as serialVersionUID are left out.
    Iterator<Field> iterator = Arrays.stream(filterEntity.getResultType().getDeclaredFields()).filter(f -> !Modifier.isStatic(f.getModifiers())).iterator();
    while (iterator.hasNext()) {
      Field field = iterator.next();
      sb.append(filterEntity.getRootEntityAlias()).append(".");

      FilterConfig config = field.getAnnotation(FilterConfig.class);
      if (config != null) {
        sb.append(config.fieldPath());
      } else {
        sb.append(field.getName());
      }

      if (iterator.hasNext()) {
        sb.append(", ");
      } else {
        sb.append(") ");
      }
    }

    return sb.toString();
  }

  /**
   * Converts each model's value in place and returns the same list; in this class it is applied
   * only to clones from getFilterModelSetted. The branch order decides: autocomplete values come
   * first, then plain scalars, then lists (enum or not), and last enum scalars.
   */
  public static List<FilterModel> getCastedObjects(List<FilterModel> models) {
    for (int index = 0; index < models.size(); index++) {
      FilterModel model = models.get(index);
      if (model.getAutoCompleteValues() != null) {
        model.setValue(model.getAutoCompleteValues());
      } else if (!model.isValueArray() && !model.isEnum()) {
        if (model.getCondition().isIntervalo()) {
          model.setValue2(castValue(model.getType(), model.getValue2()));
        }
        model.setValue(castValue(model.getType(), model.getValue()));
      } else if (model.isValueArray()) {
        List<?> listValue;
        // Enum models hold the selected constants; others convert each element to the model type.
        if (model.isEnum()) {
          listValue = (List<?>) model.getValue();
        } else {
          listValue = arrayObjectToList(model);
        }
        // a single-element list is treated as a plain equality/inequality
        if (listValue.size() == NumberUtils.INTEGER_ONE) {
          // SEQUENCIA becomes IGUAL and any other sequence condition becomes DIFERENTE, so a list
          // holding only 5 is bound as the value 5.
          if (model.getCondition().isSequencia()) {
            if (model.getCondition().equals(FilterCondition.SEQUENCIA)) {
              model.setCondition(FilterCondition.IGUAL);
            } else {
              model.setCondition(FilterCondition.DIFERENTE);
            }
          }
          model.setValue(listValue.get(NumberUtils.INTEGER_ZERO));
        } else {
          model.setValue(listValue);
        }
      } else {
        // The value's text must name a constant of the enum class, or Enum.valueOf throws
        // IllegalArgumentException; enumId ordinal or string keeps the constant itself, while any
        // other enumId selects a getter through getValueFromMethod. The cast requires each enum
        // scalar model reaching here to be a FilterModelEnum.
        FilterModelEnum modelEnum = ((FilterModelEnum) model);
        Enum<?> enumValue = Enum.valueOf((Class) modelEnum.getEnumClass(), model.getValue().toString());
        if ("ordinal".equals(modelEnum.getEnumId()) || "string".equals(modelEnum.getEnumId())) {
          model.setValue(enumValue);
        } else {
          model.setValue(getValueFromMethod(modelEnum.getEnumId(), enumValue));
        }
      }
    }
    return models;
  }

  /**
   * Converts the elements inside the model's own list, so the model already holds the converted
   * values when this returns.
   */
  private static List<Object> arrayObjectToList(FilterModel model) {
    List<Object> listValues = (List<Object>) model.getValue();

    for (int i = 0; i < listValues.size(); i++) {
      listValues.set(i, FilterUtils.castValue(model.getType(), listValues.get(i)));
    }

    return listValues;
  }

  /**
   * Dates pass through unchanged; anything else goes through ConvertUtils, e.g. the text 42 with
   * Integer becomes 42.
   */
  public static <T> Object castValue(Class<T> clazz, Object obj) {
    if (clazz.equals(Date.class)) {
      return obj;
    }
    return ConvertUtils.convert(obj, clazz);
  }

  /**
   * Drops models with neither a value nor autocomplete values and returns clones of the rest, on
   * which getCastedObjects then sets values and conditions.
   */
  public static List<FilterModel> getFilterModelSetted(List<FilterModel> allModels) {
    List<FilterModel> models = new ArrayList<>();
    for (FilterModel model : allModels) {
      if (model.isValueNull() && model.getAutoCompleteValues() == null) {
        continue;
      }
      models.add(model.clone());
    }
    return models;
  }

  /**
   * Matches a public method whose name, with its first "get" removed and case ignored, equals the
   * id, e.g. code matches getCode, and returns its result; a failed call prints the stack trace
   * and the search goes on, and no match gives null.
   */
  private static Object getValueFromMethod(String method, Object obj) {
    for (Method m : obj.getClass().getMethods()) {
      if (m.getName().replaceFirst("get", "").toLowerCase().equals(method.toLowerCase())) {
        try {
          return m.invoke(obj);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }

  private static String getAttributeId(Class<?> queryClass) {
    String attributeId = null;

    Field field = getFieldByAnnotation(queryClass, Id.class);
    if (field != null) {
      attributeId = field.getName();
    } else {
      field = getFieldByAnnotation(queryClass, EmbeddedId.class);
      if (field != null) {
        String attributeParent = field.getName();
        field = getFieldByAnnotation(field.getType(), Column.class);
        if (field != null) {
          attributeId = attributeParent + "." + field.getName();
        }
      }
    }

    return attributeId;
  }

  /**
   * Returns the first field carrying the annotation, in getDeclaredFields order.
   */
  private static <T extends Annotation> Field getFieldByAnnotation(Class<?> beanClass, Class<T> annotationClass) {
    for (Field field : beanClass.getDeclaredFields()) {
      if (field.getAnnotation(annotationClass) != null) {
        return field;
      }
    }
    // A field declared in a superclass, such as an @Id of a mapped superclass, is found there.
    return beanClass.getSuperclass() == null ? null : getFieldByAnnotation(beanClass.getSuperclass(), annotationClass);
  }

  /**
   * Expands the markers in a fixed order: the result marker, then EXISTS subqueries, then
   * conditions, and last it tidies the text. $E runs before $P because it inspects the $P inside
   * it, which the later step would have rewritten.
   */
  public static String buildQuery(String pureQuery, List<FilterModel> filterModels, boolean isCounting) {
    StringBuilder sb = new StringBuilder(pureQuery);

    // $R{...}: result expression, replaced by a count when counting
    Matcher matcher = Pattern.compile("\\$R\\{.+?\\}").matcher(sb.toString());
    // Only the first $R{...} is handled, and one with no brackets inside stays as written.
    if (matcher.find()) {
      int startIndex = matcher.start(), endIndex = matcher.end();

      // Inside $R{...}, the text between brackets is the result expression, e.g. $R{[p]} gives p;
      // with two, $R{[p.id][p]}, the first is counted and the second selected.
      matcher.usePattern(Pattern.compile("(?<=\\[)([^\\]]+)(?=\\])")).reset(sb.substring(startIndex, endIndex));
      if (matcher.find()) {
        if (isCounting) {
          // E.g. SELECT $R{[p.id][p]} FROM Person p LEFT JOIN FETCH p.items becomes SELECT
          // COALESCE(COUNT(p.id), 0) FROM Person p LEFT JOIN p.items; each removal of FETCH is
          // followed by a fresh scan, because the indexes shift.
          sb.replace(startIndex, endIndex, String.format("COALESCE(COUNT(%s), 0)", matcher.group()));
          Matcher fetchMatcher = Pattern.compile("FETCH ", Pattern.CASE_INSENSITIVE).matcher(sb.toString());
          while (fetchMatcher.find()) {
            sb.replace(fetchMatcher.start(), fetchMatcher.end(), "");
            fetchMatcher.reset(sb.toString());
          }
        } else {
          String result = matcher.group();
          sb.replace(startIndex, endIndex, matcher.find() ? matcher.group() : result);
        }
      }
    }

    // $E{(...)}: subquery turned into EXISTS only when its parameter is filled
    for (matcher.usePattern(Pattern.compile("\\$E\\{\\(.+?\\)\\}")); matcher.reset(sb.toString()).find();) {
      // Each pass rewrites the first $E marker left, whose lazy match ends at the first ")}"; e.g.
      // $E{(SELECT 1 FROM Item i WHERE i.owner = p AND $P{[item][i.name][:item]})} becomes
      // EXISTS(SELECT ...) when the model item is filled, or 1=1 otherwise.
      int startIndex = matcher.start(), endIndex = matcher.end();

      Matcher paramMatcher = Pattern.compile("\\$P\\{.+?\\}").matcher(sb.substring(startIndex, endIndex));
      if (paramMatcher.find()) {
        String parametro = paramMatcher.group();
        Matcher nameMatcher = Pattern.compile("(?<=\\[)([^\\]]+)(?=\\])").matcher(parametro);
        // Only the first $P inside the subquery decides, and the first bracket of that marker
        // names the model.
        if (nameMatcher.find()) {
          boolean found = false;
          for (FilterModel model : filterModels) {
            if (model.getName().equals(nameMatcher.group())) {
              if (!model.isValueNull() || model.getAutoCompleteValues() != null) {
                found = true;
              }
              break;
            }
          }
          if (!found) {
            sb.replace(startIndex, endIndex, " 1=1 ");
          } else {
            // The closing } is removed first so startIndex stays valid, then the text from $E{ up
            // to the opening parenthesis becomes EXISTS.
            sb.replace(endIndex - 1, endIndex, "");
            sb.replace(startIndex, sb.indexOf("(", startIndex), "EXISTS");
          }
        }
      }
    }

    // $P{[name][attribute][parameter]}: condition built from the model, or neutralized when empty
    for (matcher.usePattern(Pattern.compile("\\$P\\{.+?\\}")); matcher.reset(sb.toString()).find();) {
      // The first bracket names the model; a filled model gets its condition expression with the
      // second bracket as attribute and the third as parameter, inserted as written, so the
      // parameter carries its own colon and an interval turns :date into :dateStart and :dateEnd,
      // the names setParamenters binds.
      int startIndex = matcher.start(), endIndex = matcher.end();

      Matcher nameMatcher = Pattern.compile("(?<=\\[)([^\\]]+)(?=\\])").matcher(sb.substring(startIndex, endIndex));
      if (nameMatcher.find()) {
        boolean found = false;
        for (FilterModel model : filterModels) {
          if (model.getName().equals(nameMatcher.group())) {
            if (!model.isValueNull() || model.getAutoCompleteValues() != null) {
              nameMatcher.find();
              String attribute = nameMatcher.group();
              nameMatcher.find();
              String parameter = nameMatcher.group();
              if (!model.getCondition().isIntervalo()) {
                sb.replace(startIndex, endIndex, String.format(model.getCondition().getExpressionSQL(), attribute, parameter));
              } else {
                sb.replace(startIndex, endIndex, String.format(model.getCondition().getExpressionSQL(), attribute, parameter + "Start", parameter + "End"));
              }
              found = true;
            }
            break;
          }
        }
        // An empty model, or a name no model has, leaves 1=1, which keeps the surrounding AND
        // chain well-formed.
        if (!found) {
          sb.replace(startIndex, endIndex, " 1=1 ");
        }
      }

    }

    // Collapses double spaces left by the replacements, repeating until none remain; this has to
    // run first so that padding such as "1=1  AND" matches the next step.
    for (matcher.usePattern(Pattern.compile("  ", Pattern.CASE_INSENSITIVE)); matcher.reset(sb.toString()).find();) {
      sb.replace(matcher.start(), matcher.end(), " ");
    }

    // Removes each 1=1 that is followed by AND, e.g. WHERE 1=1 AND p.x = :x becomes WHERE p.x =
    // :x; a 1=1 not followed by AND is kept.
    for (matcher.usePattern(Pattern.compile("1=1 AND ", Pattern.CASE_INSENSITIVE)); matcher.reset(sb.toString()).find();) {
      sb.replace(matcher.start(), matcher.end(), "");
    }
    return sb.toString();
  }

}
