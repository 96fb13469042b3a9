package org.geotools.data.terralib.query;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.log4j.Logger;
import org.geotools.data.terralib.TerralibMetadata;
import org.geotools.data.terralib.TerralibService;
import org.geotools.data.terralib.exception.NullArgumentException;
import org.geotools.data.terralib.exception.TerralibProviderRuntimeException;
import org.geotools.data.terralib.exception.TypeNotFoundException;
import org.geotools.data.terralib.query.check.QueryChecker;
import org.geotools.data.terralib.query.filter.TerralibFilterToSQL;
import org.geotools.data.terralib.query.portal.JavaPortal;
import org.geotools.data.terralib.util.TerralibResultSet;
import org.geotools.data.terralib.util.TypeAttributeMap;
import org.opengis.filter.And;
import org.opengis.filter.Filter;
import org.opengis.filter.sort.SortBy;
import org.opengis.filter.sort.SortOrder;
import org.opengis.filter.spatial.BinarySpatialOperator;

/**
 * 
 * This class represents a java querie object, it was created to solve the query
 * issues such as paging and query optimization using the TerraLib DataBase.
 * 
 * It was created to use ANSI SQL:2003 paging system
 * 
 * 
 */

public class JavaQuerier {
	private static final String COL_GEOM_ID = "geom_id";
	private static final String COL_OBJECT_ID = "object_id";
	private static final String ROW_NUMBER_COL = "rowNumber";
	/**
	 * Alias of the row-number subquery; its START_INDEX_OBJECT_ID column is joined to P's
	 * object_id.
	 */
	private final String START_INDEX_TABLE = "StartIndexFrom";
	private final String START_INDEX_OBJECT_ID = "StartIndexObjectId";

	private static Logger _logger = Logger.getLogger(JavaQuerier.class);
	private TerralibService _service;


	private Connection _con;
	private QueryChecker _checker;
	private TerralibMetadata _metadata;

	/**
	 * 
	 * This method is the java querier construtor
	 * 
	 * @param service
	 *            the TerraLib service
	 * @param jdbcConnection
	 *            the connection to the TerraLib database
	 * 
	 * 
	 */

	public JavaQuerier(TerralibService service, Connection jdbcConnection,
			TerralibMetadata metadata, QueryChecker checker) {
		if (service == null) {
			throw new NullArgumentException("service");
		}
		if (metadata == null) {
			throw new NullArgumentException("metadata");
		}
		if (checker == null) {
			throw new NullArgumentException("checker");
		}
		_metadata = metadata;
		_service = service;
		// The connection may be null here; execute checks it and throws IOException instead.
		_con = jdbcConnection;
		_checker = checker;
	}

	/**
	 * 
	 * This method is responsible for executing the querier.
	 * 
	 * @param params
	 * @return
	 * @throws IOException
	 */

	public QueryData execute(QuerierParams params) throws IOException,
			TypeNotFoundException {
		if (_con == null) {
			throw new IOException(
					"The connection with the database could not be estabilished");
		}
		if (params == null) {
			throw new NullArgumentException("params");
		}
		// The check runs before any SQL is built, so a rejected query never reaches the database.
		_checker.checkQuery(params.getQuery());
		String query = buildQuery(params);
		JavaPortal portal = new JavaPortal(executeQuery(query));
		return new TerralibQueryData(_service, portal, params.getFeatureTypeInfo());
	}

	private ResultSet executeQuery(String query) throws IOException {
		Statement stmt = null;
		try {
			// The statement is not closed here, because closing it would also close the result set
			// it returns. It is closed only when the query fails.
			stmt = _con.createStatement();
			return new TerralibResultSet(stmt.executeQuery(query));
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException closing) {
				e.addSuppressed(closing);
			}
			throw new IOException(
					"Error executing query to retrieve terralib geometries.", e);
		}
	}

	/**
	 * 
	 * This method builds a querie executing the querier.
	 * 
	 * @param params
	 *            querie parameters
	 * @return querie to be executed
	 * @throws IOException
	 */

	protected String buildQuery(QuerierParams params)
			throws IOException {
		String query = "";
		Class<?> binding = params.getFeatureTypeInfo().getDefaultGeometryType()
				.getBinding();
		TypeAttributeMap type = TypeAttributeMap.fromBindingClass(binding);
		// Only bindings that map to a geometry TypeAttributeMap are accepted; a null map means the
		// binding is unknown.
		if (type == null) {
			throw new TerralibProviderRuntimeException("Type " + binding
					+ " not supported");
		}
		if (!type.isGeometry()) {
			throw new TerralibProviderRuntimeException("Type " + binding
					+ " is not a geometry");
		}
		Filter filter = params.getFilter();
		// Encodes against the type's geometry table. The optimized encoders below are built
		// without it, since their output goes inside a subquery.
		TerralibFilterToSQL filterToSQL = new TerralibFilterToSQL(params
				.getFeatureTypeInfo().getFeatureType(), _metadata
				.getGeometryTable(params.getFeatureTypeInfo().getTypeName()));
		// filter is not supported, use simple query
		if (!filterToSQL.supports(filter)) {
			_logger.warn("Filter "
					+ params.getFilter()
					+ " is not supported by JavaQuerier. All features will be retrieved and it will be filtered in memory (slower)");
			// Returns every row of the type with no WHERE clause, and startIndex and maxFeatures
			// are not applied in this branch.
			return buildSelectSimple(params, "", false, "");
		}
		// it has maxFeature or startIndex, it needs an alternative query to
		// build
		if (hasMaxFeatures(params) || hasStartIndex(params)) {
			// Paging takes precedence over the spatial optimizations, and the whole filter is
			// encoded as one clause.
			query = buildStartIndexMaxFeaturesSelect(params,
					filterToSQL.encodeToString(filter));
		}
		// the filter is a spatial filter, optimize it
		else if (BinarySpatialOperator.class.isAssignableFrom(filter.getClass())) {
			TerralibFilterToSQL optimizedFilterToSQL = new TerralibFilterToSQL(
					params.getFeatureTypeInfo().getFeatureType());
			String spatialWhere = optimizedFilterToSQL.encodeToString(filter);
			query = buildSelectSimple(params, "", true, spatialWhere);
		}
		// it is a and spatial filter, optimize it
		else if (isAndSpatialFilter(filter)) {
			TerralibFilterToSQL optimizedFilterToSQL = new TerralibFilterToSQL(
					params.getFeatureTypeInfo().getFeatureType());
			Filter spatial = getSpatialAndFilter((And) filter);
			Filter nonSpatial = getNonSpatialAndFilter((And) filter);
			String where = filterToSQL.encodeToString(nonSpatial);
			String spatialWhere = optimizedFilterToSQL.encodeToString(spatial);
			query = buildSelectSimple(params, where, true, spatialWhere);
		}
		// Use simple query
		else {
			String where = filterToSQL.encodeToString(filter);
			query = buildSelectSimple(params, where, false, "");
		}

		return query;
	}

	/**
	 * this method is responsible for getting the spatial filter from and filter
	 * 
	 * @param filter
	 *            is the the and filter to get the spatial filter
	 * @return a direct spatial filter that can be used to build a querie
	 * */

	private Filter getSpatialAndFilter(And filter) {
		// Precondition: isAndSpatialFilter returned true, so if the left child is not spatial, the
		// right one is.
		Filter left = filter.getChildren().get(0);
		if (BinarySpatialOperator.class.isAssignableFrom(left.getClass())) {
			return left;
		} else {
			return filter.getChildren().get(1);
		}
	}

	/**
	 * this method is responsible for getting the no spatial filter from and
	 * filter
	 * 
	 * @param filter
	 *            is the the and filter to get the non spatial filter
	 * @return the non spatial filter that can be used to build a querie
	 * */
	private Filter getNonSpatialAndFilter(And filter) {
		Filter left = filter.getChildren().get(0);
		if (!BinarySpatialOperator.class.isAssignableFrom(left.getClass())) {
			return left;
		} else {
			return filter.getChildren().get(1);
		}
	}

	/**
	 * 
	 * This method is responsbile to return the true if the filter is a spatial
	 * and.
	 * 
	 * @param filter
	 * @return true if the filter is a and spatial
	 * */
	private boolean isAndSpatialFilter(Filter filter) {
		if (And.class.isAssignableFrom(filter.getClass())
				&& ((And) filter).getChildren().size() == 2) {
			Filter left = ((And) filter).getChildren().get(0);
			Filter right = ((And) filter).getChildren().get(1);

			if ((BinarySpatialOperator.class.isAssignableFrom(left.getClass()) && !BinarySpatialOperator.class
					.isAssignableFrom(right.getClass()))) {
				return true;
			} else if (BinarySpatialOperator.class.isAssignableFrom(right
					.getClass())
					&& !BinarySpatialOperator.class.isAssignableFrom(left
							.getClass())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Build a simple SQL query
	 */
	private String buildSelectSimple(QuerierParams params, String where,
			boolean optimize, String optimizedSpatialWhere) throws IOException {
		String typeName = params.getFeatureTypeInfo().getTypeName();
		String geomTable = _metadata.getGeometryTable(typeName);
		List<TerralibMetadata.AttributeTableInfo> attrTables = _metadata
				.getAttributeTables(typeName);

		// query
		String query = "SELECT * FROM " + geomTable + " AS P ";
		String whereQuery;

		// optimized, selects just one geometry per object id
		if (optimize) {
			// DISTINCT gives each matching object one row, so each geometry row of P joins it
			// once. All geometries of an object are returned if any one of them matches.
			query += ", " + "(select distinct " + COL_OBJECT_ID
					+ " as spatial_object_id from " + geomTable + " "
					+ optimizedSpatialWhere + ") as spatialAux";
			// A non-empty where is concatenated directly, so it must already start with its own
			// WHERE keyword.
			if (where.isEmpty()) {
				whereQuery = " WHERE ";
			} else {
				whereQuery = where + " AND ";
			}
			whereQuery += " p." + COL_OBJECT_ID
					+ " = spatialAux.spatial_object_id ";
		} else {
			whereQuery = where;
		}

		// joint with attribute tables, if the type has any
		query += buildAttributeFrom(attrTables) + " ";
		String attributeJoin = buildAttributeJoinWhere(attrTables, "P");
		if (whereQuery.isEmpty() && !attributeJoin.isEmpty()) {
			whereQuery = " WHERE " + attributeJoin;
		} else if (!attributeJoin.isEmpty()) {
			whereQuery += " AND " + attributeJoin;
		}

		query += whereQuery + buildOrderBy(params, true, attrTables);
		return query;
	}

	/**
	 * build a query FROM part selecting all attribute tables
	 */
	private String buildAttributeFrom(
			List<TerralibMetadata.AttributeTableInfo> attrTables) {
		String from = "";
		int i = 1;
		for (TerralibMetadata.AttributeTableInfo info : attrTables) {
			// Aliases run t1..tn in list order. buildAttributeJoinWhere uses the same numbering,
			// so both methods must walk the list in the same order. For example, two tables give
			// ", a t1, b t2" here and "P.object_id = t1.uid AND P.object_id = t2.uid" there.
			from += ", " + info.getTableName() + " t" + i;
			i++;
		}
		return from;
	}

	/**
	 * build a query WHERE part joining all attribute tables so the rows are
	 * repeated according to the atribute values
	 */
	private String buildAttributeJoinWhere(
			List<TerralibMetadata.AttributeTableInfo> attrTables,
			String attrTableAlias) {
		String where = "";
		int i = 1;
		for (TerralibMetadata.AttributeTableInfo info : attrTables) {
			if (!where.isEmpty()) {
				where += " AND ";
			}
			where += "" + attrTableAlias + "." + COL_OBJECT_ID + " = t" + i
					+ "." + info.getUniqueId() + "";
			i++;
		}
		return where;
	}

	private String buildMaxFeaturesStartIndexWhereQuery(QuerierParams params) {
		String rowNumberWhere = "";
		if (hasMaxFeatures(params) || hasStartIndex(params)) {

			// All geometry rows of an object share its row number, so a page counts objects, not
			// geometry rows.
			rowNumberWhere = " AND " + COL_OBJECT_ID + " = "
					+ START_INDEX_OBJECT_ID;

			// ROW_NUMBER starts at 1 and startIndex at 0. With startIndex 10 and maxFeatures 5 the
			// clause is "rowNumber >= 11 AND rowNumber < 16", which is five objects. With no
			// startIndex the range starts at 1.
			int startIndex = 1;
			if (hasStartIndex(params)) {
				startIndex = params.getQuery().getStartIndex() + 1;
				rowNumberWhere += " AND " + ROW_NUMBER_COL + " >= "
						+ startIndex;
			}
			if (hasMaxFeatures(params)) {
				rowNumberWhere += " AND " + ROW_NUMBER_COL + " < "
						+ (startIndex + params.getQuery().getMaxFeatures());
			}
		}
		return rowNumberWhere;
	}

	/**
	 * internal query to assign a row number for the query from filter, startIndex and optimization parameters.
	 * */

	private String buildRowNumberFromQuery(QuerierParams params,
			String geomTable, String where,
			List<TerralibMetadata.AttributeTableInfo> attrTables)
			throws IOException {
		if (!hasMaxFeatures(params) && !hasStartIndex(params)) {
			return "";
		}

		// DISTINCT numbers each object id once before the window function runs.
		String internalQuery = "SELECT DISTINCT P." + COL_OBJECT_ID + " FROM "
				+ geomTable + " AS P " + buildAttributeFrom(attrTables);
		String whereQuery = where;
		if (whereQuery.isEmpty()) {
			whereQuery = " WHERE " + buildAttributeJoinWhere(attrTables, "P");
		} else {
			whereQuery = " " + whereQuery + " AND "
					+ buildAttributeJoinWhere(attrTables, "P");
		}
		internalQuery += whereQuery;

		// includeGeom is false because P is not in scope inside this subquery. The first attribute
		// table's unique id is the last ordering key.
		return ", ( SELECT ROW_NUMBER() OVER ("
				+ buildOrderBy(params, false, attrTables) + ") AS "
				+ ROW_NUMBER_COL + ", " + COL_OBJECT_ID + " AS "
				+ START_INDEX_OBJECT_ID + " FROM (" + internalQuery + ") AS TEMP "
				+ buildAttributeFrom(attrTables) + " WHERE "
				+ buildAttributeJoinWhere(attrTables, "TEMP") + ") AS "
				+ START_INDEX_TABLE;
	}

	/**
	 * internal method to build an ordeBy section in the query
	 * */
	private String buildOrderBy(QuerierParams params, boolean includeGeom,
			List<TerralibMetadata.AttributeTableInfo> attrTables) {
		String orderBy = "";

		// query sortby
		if (params.getQuery().getSortBy() != null) {
			for (SortBy sort : params.getQuery().getSortBy()) {
				orderBy = orderBySeparator(orderBy);
				orderBy += getSortPropertyName(params, sort);
				if (sort.getSortOrder() == SortOrder.DESCENDING) {
					orderBy += " DESC ";
				}
			}
		}

		if (includeGeom) {
			orderBy = orderBySeparator(orderBy);
			// object_id and then geom_id come after the requested sort keys. This keeps an
			// object's geometry rows together and in a stable order.
			orderBy += " P." + COL_OBJECT_ID + ", P." + COL_GEOM_ID;
		} else if (attrTables.size() > 0) {
			orderBy = orderBySeparator(orderBy);
			orderBy += attrTables.get(0).getUniqueId();
		}
		return orderBy;
	}

	/**
	 * returns the sort property name, checking that it is an attribute of the
	 * queried feature type
	 * */
	private String getSortPropertyName(QuerierParams params, SortBy sort) {
		// Throws for a missing name or one that is not a descriptor of the type, so only attribute
		// names reach the SQL text.
		String name = sort.getPropertyName() == null ? null : sort
				.getPropertyName().getPropertyName();
		if (name == null
				|| params.getFeatureTypeInfo().getFeatureType()
						.getDescriptor(name) == null) {
			throw new TerralibProviderRuntimeException("Sort property "
					+ name + " is not an attribute of type "
					+ params.getFeatureTypeInfo().getTypeName());
		}
		return name;
	}

	/**
	 * helper method to add the key word order by and the separator between clauses
	 * */
	private String orderBySeparator(String orderBy) {
		if (orderBy.isEmpty()) {
			return " ORDER BY ";
		}
		return orderBy + ",";
	}

	/**
	 * tests if the query has start index
	 * */
	private boolean hasStartIndex(QuerierParams params) {
		// Only null means "no start index"; 0 counts as set.
		return params.getQuery().getStartIndex() != null;
	}

	/**
	 * tests if the query has max features
	 * */
	private boolean hasMaxFeatures(QuerierParams params) {
		// GeoTools Query uses Integer.MAX_VALUE as its "no limit" default.
		return params.getQuery().getMaxFeatures() != Integer.MAX_VALUE;
	}

	/**
	 * build a querie using assoociated with start index and max features
	 * parameters, these parameters may be null
	 * */

	private String buildStartIndexMaxFeaturesSelect(QuerierParams params,
			String where) throws IOException {
		String typeName = params.getFeatureTypeInfo().getTypeName();
		String geomTable = _metadata.getGeometryTable(typeName);
		List<TerralibMetadata.AttributeTableInfo> attrTables = _metadata
				.getAttributeTables(typeName);

		// Subquery to calculate row number
		String rowNumberFromQuery = buildRowNumberFromQuery(params, geomTable,
				where, attrTables);

		// where -> filter e row number
		String rowNumberWhere = buildMaxFeaturesStartIndexWhereQuery(params);

		// final query
		String query = "SELECT * FROM " + geomTable + " AS P "
				+ rowNumberFromQuery;
		String whereQuery = "";
		// rowNumberWhere starts with " AND ", so this loop must produce a WHERE. That means at
		// least one attribute table is required.
		int i = 1;
		for (TerralibMetadata.AttributeTableInfo info : attrTables) {
			query += ", " + info.getTableName() + " t" + i;
			if (whereQuery.isEmpty()) {
				whereQuery = " WHERE ";
			} else {
				whereQuery = " " + whereQuery + " AND ";
			}
			whereQuery += "P." + COL_OBJECT_ID + " = t" + i + "."
					+ info.getUniqueId() + "";
			i++;
		}
		query += whereQuery + rowNumberWhere
				+ buildOrderBy(params, true, attrTables);
		return query;
	}

}
