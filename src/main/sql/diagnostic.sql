-- La base de contenu (assets/diagnostic.sqlite), faite par le build : sqlite3 -bail diagnostic.sqlite ".read diagnostic.sql"
-- Un petit echantillon : trois specialites, leurs symptomes, des traitements, et ce que les fiches referencent.

CREATE TABLE Specialite(identifiant TEXT, Titre TEXT, acces TEXT);
CREATE TABLE Fiche(identifiant TEXT, Titre TEXT, Titre_recherche TEXT, id_super TEXT, Html TEXT);
CREATE TABLE Traitement(identifiant TEXT, Titre TEXT, TitreTraitement TEXT, Titre_recherche TEXT, id_super TEXT, Html TEXT);
CREATE TABLE Essentiel(identifiant TEXT, Titre TEXT, id_super TEXT, Html TEXT);
CREATE TABLE Indx(mot TEXT, idCible TEXT, idPatho TEXT);
CREATE TABLE Lien(identifiant TEXT, id_super TEXT, mot TEXT);
CREATE TABLE Tableau(identifiant TEXT, Titre TEXT, contenu TEXT);
CREATE TABLE Figure(identifiant TEXT, legende TEXT);
CREATE TABLE Reference(identifiant TEXT, specialite TEXT, Titre TEXT, Html TEXT);
CREATE TABLE ALD(identifiant TEXT, Titre TEXT, SSTitre TEXT, Info TEXT, Html TEXT);
CREATE TABLE Centre(identifiant TEXT, Titre TEXT, Intro TEXT);
CREATE TABLE Adresse(id_super TEXT, Ville TEXT, Html TEXT);
CREATE TABLE Constante(identifiant2 TEXT, nom TEXT, renvoi TEXT);
CREATE TABLE Caracteristique(id_super2 TEXT, milieu TEXT, Html TEXT);

INSERT INTO Specialite VALUES
	('SP1', 'Cardiologie', 'YES'),
	('SP2', 'Pneumologie', 'YES'),
	('SP3', 'Neurologie', 'NO');

INSERT INTO Fiche VALUES
	('S1', 'Douleur thoracique', 'DOULEUR THORACIQUE', 'SP1',
		'<div class="Section"><div class="Titre">Orientation</div><div class="contenuSection">'
		|| '<p>Éliminer d''abord une urgence : syndrome coronarien, dissection, embolie. Voir le <a href="TABLEAU_TAB1">score de Wells</a>, '
		|| 'la <a href="schema_FIG1">figure des dermatomes</a> et les <a href="symptome_S2">palpitations</a>.</p></div></div>'
		|| '<div class="Section"><div class="Titre">À retenir</div><div class="contenuSection">'
		|| '<p><a href="ess_E1">L''essentiel</a>, le <a href="renvoi_TAB1">tableau</a> et le <a href="renvoi_T1">traitement de l''angor</a>.</p></div></div>'),
	('S2', 'Palpitations', 'PALPITATIONS', 'SP1',
		'<div class="Section"><div class="Titre">Orientation</div><div class="contenuSection"><p>ECG pendant la crise si possible.</p></div></div>'),
	('S3', 'Œdème des membres inférieurs', 'OEDEME DES MEMBRES INFERIEURS', 'SP1',
		'<div class="Section"><div class="Titre">Orientation</div><div class="contenuSection"><p>Bilatéral : cause générale ; unilatéral : phlébite.</p></div></div>'),
	('S4', 'Dyspnée', 'DYSPNEE', 'SP2',
		'<div class="Section"><div class="Titre">Orientation</div><div class="contenuSection"><p>Aiguë ou chronique, avec ou sans fièvre. Voir la <a href="symptome_S6">fièvre</a>.</p></div></div>'),
	('S5', 'Toux', 'TOUX', 'SP2',
		'<div class="Section"><div class="Titre">Orientation</div><div class="contenuSection"><p>Sèche ou productive ; depuis plus de trois semaines : radiographie.</p></div></div>'),
	('S6', 'Fièvre', 'FIEVRE', 'SP2',
		'<div class="Section"><div class="Titre">Orientation</div><div class="contenuSection"><p>Chercher un foyer infectieux : poumon, urines, peau.</p></div></div>'),
	('S7', 'Céphalée', 'CEPHALEE', 'SP3',
		'<div class="Section"><div class="Titre">Orientation</div><div class="contenuSection"><p>Brutale : hémorragie méningée jusqu''à preuve du contraire.</p></div></div>'),
	('S8', 'Vertige', 'VERTIGE', 'SP3',
		'<div class="Section"><div class="Titre">Orientation</div><div class="contenuSection"><p>Rotatoire et positionnel : manœuvre de Dix-Hallpike.</p></div></div>');

INSERT INTO Traitement VALUES
	('T1', 'Angor stable', 'Traitement de l''angor stable', 'TRAITEMENT DE L''ANGOR STABLE', 'S1',
		'<div class="Traitement"><h2>Traitement</h2><div class="Section"><div class="titre">Crise</div><div class="contenuSection"><p>Trinitrine sublinguale.</p></div></div>'
		|| '<div class="Section"><div class="titre">Fond</div><div class="contenuSection"><p>Bêtabloquant, aspirine, statine.</p></div></div></div>'),
	('T2', 'Insuffisance cardiaque', 'Traitement de l''insuffisance cardiaque', 'TRAITEMENT DE L''INSUFFISANCE CARDIAQUE', 'S3',
		'<div class="Traitement"><h2>Traitement</h2><div class="Section"><div class="titre">Poussée</div><div class="contenuSection"><p>Diurétique de l''anse.</p></div></div></div>'),
	('T3', 'Pneumopathie aiguë', 'Traitement de la pneumopathie aiguë', 'TRAITEMENT DE LA PNEUMOPATHIE AIGUE', 'S6',
		'<div class="Traitement"><h2>Traitement</h2><div class="Section"><div class="titre">Antibiotique</div><div class="contenuSection"><p>Amoxicilline 7 jours.</p></div></div></div>'),
	('T4', 'Migraine', 'Traitement de la migraine', 'TRAITEMENT DE LA MIGRAINE', 'S7',
		'<div class="Traitement"><h2>Traitement</h2><div class="Section"><div class="titre">Crise</div><div class="contenuSection"><p>AINS ou triptan, tôt.</p></div></div></div>');

INSERT INTO Essentiel VALUES
	('E1', 'L''essentiel sur la douleur thoracique', 'S1',
		'<div class="Section"><div class="Titre">Les urgences</div><div class="contenuSection"><p>ECG en moins de dix minutes.</p></div></div>'
		|| '<div class="Section"><div class="Titre">Le suivi</div><div class="contenuSection"><p>Troponine à répéter.</p></div></div>'),
	('E2', 'L''essentiel sur l''angor', 'S1',
		'<div class="Section"><div class="Titre">Le suivi</div><div class="contenuSection"><p>Épreuve d''effort.</p></div></div>');

INSERT INTO Indx VALUES
	('OPPRESSION', 'S1', ''),
	('ESSOUFFLEMENT', 'S4', ''),
	('HYPERTHERMIE', 'S6', ''),
	('TRINITRINE', 'S1', 'T1'),
	('AMOXICILLINE', 'S6', 'T3'),
	('FIEVRE', 'S6', 'T3'),
	('TRIPTAN', 'S7', 'T4');

INSERT INTO Lien VALUES ('T1', 'S1', 'douleur thoracique');

INSERT INTO Tableau VALUES
	('TAB1', 'Score de Wells', '<table><tr><th>Critère</th><th>Points</th></tr><tr><td>Signes de phlébite</td><td>3</td></tr>'
		|| '<tr><td>Fréquence cardiaque &gt; 100</td><td>1,5</td></tr><tr><td>Hémoptysie</td><td>1</td></tr></table>');

INSERT INTO Figure VALUES ('FIG1', ' Dermatomes du thorax ');

INSERT INTO Reference VALUES
	('R1', 'Cardiologie', 'Recommandations ESC 2019', '<p>Syndromes coronariens chroniques.</p>'),
	('R2', 'Cardiologie', 'Recommandations HAS 2014', '<p>Insuffisance cardiaque.</p>'),
	('R3', 'Pneumologie', 'SPILF 2010', '<p>Infections respiratoires basses.</p>');

INSERT INTO ALD VALUES
	('ALD5', 'ALD 5 – Insuffisance cardiaque grave', 'Affection de longue durée', '<p>Prise en charge à 100 %.</p>', '<p>Demande par le médecin traitant.</p>');

INSERT INTO Centre VALUES
	('C1', 'Centres antipoison', '<p>Joignables jour et nuit.</p>');

INSERT INTO Adresse VALUES
	('C1', 'Lyon', '<p>162 avenue Lacassagne, 69003 Lyon</p>'),
	('C1', 'Paris', '<p>200 rue du Faubourg Saint-Denis, 75010 Paris</p>');

INSERT INTO Constante VALUES
	('K1', 'Glycémie', ''),
	('K2', 'Kaliémie', ''),
	('K3', 'Potassium', 'K2');

INSERT INTO Caracteristique VALUES
	('K1', 'Adulte', '<p>0,70 à 1,10 g/L à jeun</p>'),
	('K2', 'Adulte', '<p>3,5 à 5 mmol/L</p>'),
	('K2', 'Enfant', '<p>3,5 à 5,5 mmol/L</p>');
