// Deplie toutes les sections
function deroule() {
	$(".contenuSection").show();
}
