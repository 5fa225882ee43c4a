/*
 * Tests ValidationManager. Groups are keyed by name, each holding a value model and its
 * validations. Adding a validation validates at once, and each value change validates again. Group
 * and manager listeners hear only results that differ. Validity depends on the manager's minimal
 * invalid severity. Unknown keys and a key reused for another kind of group are refused. Table
 * groups merge the messages of their column cells with their own.
 */
package renredex.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jgoodies.binding.value.ValueHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import renredex.binding.jface.tableviewer.IMapRowItem;

public class ValidationManagerTest {

	/**
	 * Null or empty input is REQUIRED "required"; anything else is NONE "ok".
	 */
	private static final IValidation REQUIRED = input -> input == null || input.toString().length() == 0
			? new ValidationResult(Severity.REQUIRED, "required")
			: new ValidationResult(Severity.NONE, "ok");

	/**
	 * Ignores its input and always gives the same severity and message.
	 */
	private static IValidation fixed(final Severity severity, final String message) {
		return input -> new ValidationResult(severity, message);
	}

	@Test
	public void groupsValidateAtOnceAndOnEveryChange() {
		final ValidationManager manager = new ValidationManager();
		final ValueHolder name = new ValueHolder("");
		final ValidationGroup group = manager.createValidationGroup("name", name);
		// A second create with a known key returns the existing group, and the new value holder
		// goes unused.
		assertSame(group, manager.createValidationGroup("name", new ValueHolder()));
		final List<Boolean> managerEvents = new ArrayList<Boolean>();
		manager.addValidationManagerListener((valid, results) -> managerEvents.add(valid));
		final List<IValidationGroupResult> groupEvents = new ArrayList<IValidationGroupResult>();
		group.addValidationGroupListener(groupEvents::add);

		assertTrue(manager.isValid());
		manager.addValidation("name", REQUIRED);
		assertFalse(manager.isValid());
		assertEquals(Arrays.asList("required"), group.getValidationGroupResult().getAllMessages());
		// One manager event so far: false, when REQUIRED was added against the empty name.
		assertEquals(Arrays.asList(Boolean.FALSE), managerEvents);

		name.setValue("Anna");
		assertTrue(manager.isValid());
		assertEquals(Severity.NONE, group.getValidationGroupResult().getMaxSeverityLevel());
		// A NONE result is not kept as a message, so NONE has no message list at all.
		assertNull(group.getValidationGroupResult().getMessages(Severity.NONE));
		name.setValue("Berta");
		// the result did not change, so neither the group's listeners nor the manager's are told
		assertEquals(2, groupEvents.size());
		assertEquals(2, managerEvents.size());

		// The same instance as the one added, so exactly that validation leaves the group.
		manager.removeValidation("name", REQUIRED);
		name.setValue("");
		assertTrue(manager.isValid());
	}

	@Test
	public void validityFollowsTheMinimalInvalidSeverity() {
		final ValidationManager manager = new ValidationManager();
		// Under the default level REQUIRED, the WARNING below already makes the manager invalid.
		assertEquals(Severity.REQUIRED, manager.getMinInvalidSeverityLevel());
		// A group without validations never affects validity.
		manager.createValidationGroup("silent", new ValueHolder());
		manager.createValidationGroup("info", new ValueHolder("x"));
		manager.addValidation("info", fixed(Severity.INFO, "note"));
		manager.addValidation("info", fixed(Severity.WARNING, "odd"));
		assertFalse(manager.isValid());

		final IValidationGroupResult result = manager.getValidationGroup("info").getValidationGroupResult();
		assertEquals(Severity.WARNING, result.getMaxSeverityLevel());
		// Messages come back in the order their validations were added.
		assertEquals(Arrays.asList("note", "odd"), result.getAllMessages());
		// WARNING lies below ERROR, so the same result counts as valid once ERROR is the limit.
		assertTrue(result.isValid(Severity.ERROR));

		manager.setMinInvalidSeverityLevel(Severity.ERROR);
		manager.getValidationGroup("info").getValueModel().setValue("y");
		// the same result is not passed on again: the new level waits for the next group event
		assertFalse(manager.isValid());
		// The new message changes the result, so the group fires. The manager then applies ERROR
		// to the maximal WARNING and becomes valid.
		manager.addValidation("info", fixed(Severity.INFO, "more"));
		assertTrue(manager.isValid());
	}

	@Test
	public void unknownKeysAndMixedGroupKindsAreRefused() {
		final ValidationManager manager = new ValidationManager();
		try {
			manager.addValidation("nothing", REQUIRED);
			fail("an unknown key must be refused");
		} catch (final IllegalArgumentException expected) {
			// refused
		}
		manager.createValidationGroup("plain", new ValueHolder());
		try {
			manager.createTableValidationGroup("plain", new ValueHolder());
			fail("a plain group's key must be refused for a table group");
		} catch (final IllegalArgumentException expected) {
			// refused
		}
		final TableValidationGroup table = manager.createTableValidationGroup("table", new ValueHolder());
		// A known table key returns the existing table group, even when the value model passed is
		// null.
		assertSame(table, manager.createTableValidationGroup("table", null));
	}

	/**
	 * A row whose only column, "name", holds the given value.
	 */
	private static IMapRowItem<String, Object> row(final Object name) {
		final Map<String, Object> map = Collections.singletonMap("name", name);
		return new IMapRowItem<String, Object>() {
			public Object getValue(final String columnKey) {
				return map.get(columnKey);
			}

			public Map<String, Object> getMap() {
				return map;
			}
		};
	}

	@Test
	public void tableGroupsMergeTheirColumnsCellMessages() {
		final ValidationManager manager = new ValidationManager();
		// "Anna" passes, but null and "" both fail REQUIRED, which gives 2 messages.
		final ValueHolder rows = new ValueHolder(Arrays.asList(row("Anna"), row(null), row("")));
		final TableValidationGroup table = manager.createTableValidationGroup("people", rows);
		final ColumnValidationGroup names = table.createColumnValidationGroup("name");
		// Column groups are kept per column key, so the same key returns the same group.
		assertSame(names, table.createColumnValidationGroup("name"));
		names.addValidation(REQUIRED);
		assertEquals(2, names.getValidationGroupResult().messageCount(Severity.REQUIRED));
		// The table's result includes every message of its column groups.
		assertEquals(2, table.getValidationGroupResult().messageCount(Severity.REQUIRED));
		assertFalse(manager.isValid());

		// This validation sees the whole row list. 3 rows is not more than 3, so it reports INFO
		// "few rows". In the merged list, the table's own messages come before the column's.
		table.addValidation(input -> ((List<?>) input).size() > 3 ? new ValidationResult(Severity.NONE, "")
				: new ValidationResult(Severity.INFO, "few rows"));
		assertEquals(Arrays.asList("few rows", "required", "required"),
				table.getValidationGroupResult().getAllMessages());

		rows.setValue(Arrays.asList(row("Anna"), row("Bert")));
		// With both names filled, only "few rows" (2 rows) remains. INFO does not reach REQUIRED,
		// so the manager is valid.
		assertEquals(Severity.INFO, table.getValidationGroupResult().getMaxSeverityLevel());
		assertTrue(manager.isValid());
	}
}
